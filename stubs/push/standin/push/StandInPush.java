/*
 * Stand-in for a push service module (its provider SDK is not part of this project): the plug-in of group "push".
 * The device token is made once per install, as a push service issues one, and bound to the logged-in user through
 * the SDK's own RemotePushMsgUtils; the permission dialog is the system's notification settings page. Opened push
 * messages arrive as zg_push:// intents, which PushAdapter parses.
 */
package standin.push;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.fecore.function.push.PushAdapter;
import com.lannoria.fecore.function.push.RemotePushMsgUtils;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.utils.AppUtils;

import org.json.JSONObject;

import java.util.UUID;

public class StandInPush extends PushAdapter {

    private static final String PLAT = "standin";
    private Context appContext;

    @Override
    public void initApp(Application app) {
        appContext = app;
    }

    @Override
    public void registerToken(Context context, JSONObject data) {
        SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        RemotePushMsgUtils.getInstance().bindRegisterId(context, PLAT, token);
    }

    @Override
    public boolean needPushDialog() {
        return appContext != null && !AppUtils.areNotificationsEnabled(appContext);
    }

    @Override
    public void showPushDialog(ICommonCallback callback) {
        AppUtils.settingsNotification(appContext);
        if (callback != null) {
            callback.onFinished(1, new JSONObject());
        }
    }
}
