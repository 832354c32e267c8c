/*
 * Singleton facade that dispatches push actions to the adapters registered under the "push" route
 * group and holds an opened push message back until user info is legal. The adapter list is
 * fetched once, when the lazy holder creates the instance. Messages go through deliverMsg, which
 * stores the bean and forwards a clone to RemotePushMsgResolver only after login; loginSuccess
 * retries that pending delivery and schedules token binding.
 */
package com.lannoria.fecore.function.push;

import android.content.Context;
import android.util.Log;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushManager {
    public static final String TAG = "P_Ext";

    /**
     * Never null after construction: an empty list when functionRoute returns null, so every
     * lookup then returns false.
     */
    private List<FunctionExtOwn> functionExt;
    /**
     * Pending message awaiting login; cleared only after a delivery that did not throw.
     */
    private RemotePushMsgBean bean;

    private static class InnerClass {
        private final static PushManager ins = new PushManager();
    }

    public static PushManager getInstance() {
        return InnerClass.ins;
    }

    private PushManager() {
        functionExt = FunctionExt.getInstance().functionRoute("push");
        if (functionExt == null) {
            functionExt = new ArrayList<>();
        }
    }

    public boolean hasPush() {
        for (FunctionExtOwn item : functionExt) {
            if (item.getMeta().getGroup().equals("push")) {
                Log.e(TAG, "exist plugin");
                return true;
            }
        }

        return false;
    }

    public void loginSuccess(final Context context) {
        ZGLog.i(TAG, "register ph");
        // Token binding runs on a worker thread after 15000 ms, while the pending message is
        // delivered at once on the calling thread.
        ThreadUtils.runOnWorkThread(() -> registerToken(context, null), 15000L);

        deliverMsg(bean);
    }

    public void getPushData(RemotePushMsgBean bean) {
        deliverMsg(bean);
    }

    private void deliverMsg(RemotePushMsgBean bean) {
        // Each call replaces the pending message, so a newer bean before login overwrites an older
        // one and a null argument drops it.
        this.bean = bean;
        if (ZGSDKBase.getInstance().isUserInfoLegalize() && this.bean != null) {
            try {
                // If the clone or delivery throws, the field keeps the bean, so the next
                // loginSuccess tries again.
                RemotePushMsgResolver.getInstance().deliverMsg2Game((RemotePushMsgBean) this.bean.clone());
                this.bean = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerToken(Context context, JSONObject data) {
        // data is null when called from loginSuccess.
        doAction(context, FunctionType.BIND_REGISTER_ID, data, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject data) {
                Log.i(TAG, "bind code:" + code + " data:" + data);
            }
        });
    }

    public Boolean needPushDialog(Context context) {
        return doAction(context, FunctionType.GET_PUSH_STATUS, null);
    }

    public void showPushDialog(Context context, ICommonCallback callback) {
        doAction(context, FunctionType.SHOW_PUSH_DIALOG, null, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject data) {
                Log.i(TAG, "show code:" + code + " data:" + data);
                callback.onFinished(code, data);
            }
        });
    }

    public boolean isSupport(int action) {
        for (FunctionExtOwn item : functionExt) {
            if (item.getAdapter().isSupport(action)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every supporting adapter gets the call, so with two push providers both bind tokens and both
     * may invoke the callback.
     */
    private void doAction(Context context, int action, JSONObject data, ICommonCallback<JSONObject> callback) {
        for (FunctionExtOwn item : functionExt) {
            if (item.getAdapter().isSupport(action)) {
                item.getAdapter().doAction(context, action, data, callback);
            }
        }
    }

    /**
     * Only the first supporting adapter answers; false when none supports the action.
     */
    private Boolean doAction(Context context, int action, JSONObject data) {
        for (FunctionExtOwn item : functionExt) {
            if (item.getAdapter().isSupport(action)) {
               return (Boolean) item.getAdapter().doAction(context, action, data);
            }
        }

        return false;
    }

}
