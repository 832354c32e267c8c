/*
 * Base for push-provider adapters that reads a push deep link from the launching or new intent's
 * data URI, parses it into a RemotePushMsgBean, reports the click and posts the bean on the
 * "onPushDataParseSuccess" event bus channel. It also claims the three push actions from
 * FunctionType and routes them to abstract methods a concrete provider implements: token
 * registration, whether a push dialog is needed, and showing it. PushManager calls isSupport to
 * pick this adapter, then one of the two doAction overloads.
 */
package com.lannoria.fecore.function.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;

import org.json.JSONObject;

/**
 * 推送适配器，当第三方推送触发时，需要调用， onCreate，onNewIntent 方法
 */
public abstract class PushAdapter extends BaseFunctionExtAdapter {
    /**
     * Last parsed message; replaced by every intent that carries a data URI, and set to null when
     * that URI's scheme is not the push scheme.
     */
    protected RemotePushMsgBean msgBean = null;

    @Override
    public boolean isSupport(int action) {
        switch (action) {
            case FunctionType.GET_PUSH_STATUS: // need push dialog
            case FunctionType.SHOW_PUSH_DIALOG: // show push dialog
            case FunctionType.BIND_REGISTER_ID: // register token
                return true;
        }

        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.e(TAG, "onCreate:" + activity.getIntent());
        // onNewIntent skips this check because parseIntent itself rejects a null intent.
        if (activity.getIntent() != null) {
            parseIntent(activity.getIntent(), false);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.e(TAG, "onNewIntent:" + intent);
        parseIntent(intent, true);
    }

    /**
     * An intent with no data URI leaves msgBean unchanged. The flag becomes msgStatue 1 for
     * onNewIntent and 0 for onCreate, which later decides whether show_runing is checked.
     */
    private void parseIntent(Intent intent, boolean isFromNewIntent) {
        if (intent != null && intent.getData() != null) {
            msgBean = RemotePushMsgBean.remoteMsgParse(intent.getData(), isFromNewIntent);
            Log.e(TAG, "msgBean:" + msgBean);
            if (msgBean != null) {
                //指定scheme属性的消息通道上报打开结果
                RemotePushMsgUtils.getInstance().pushMsgReport(msgBean);
                LiveEventBus.<RemotePushMsgBean>get("onPushDataParseSuccess").post(msgBean);
            }
        }

    }

    @Override
    public void doAction(Context context, int action, JSONObject data, ICommonCallback<JSONObject> callback) {
        switch (action) {
            case FunctionType.BIND_REGISTER_ID:
                registerToken(context, data);
                break;

            case FunctionType.SHOW_PUSH_DIALOG:
                showPushDialog(callback);
                break;
        }
    }

    @Override
    public Boolean doAction(Context context, int action, JSONObject data) {
        if (action == FunctionType.GET_PUSH_STATUS) {
            return needPushDialog();
        }
        return false;
    }

    public abstract void registerToken(Context context, JSONObject data);

    public abstract boolean needPushDialog();

    public abstract void showPushDialog(ICommonCallback callback);

}
