/*
 * Records each message code it receives as a flag and fires actions once particular codes have all
 * arrived, in either order. Messages are handled one by one on the given Looper. Message 2
 * triggers the invite-params request, and message 13 carries a protocol string. That string goes
 * to the engine only once both 2 and 13 have been seen. Flags are never cleared, except 13 after
 * its protocol is sent.
 */
package com.lannoria.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * <p>
 * 类描述：顺序处理消息的Handler，所有需要顺序的操作都可以加到这里。
 * <p>
 */
public class SequentialHandler extends Handler {
    public static final String TAG = "sequ";
    private String protocol;
    private Activity mActivity;

    /**
     * Keyed by msg.what. A code stays true once seen.
     */
    SparseBooleanArray flags = new SparseBooleanArray(); // 保存消息

    private String jspProtocol;

    public SequentialHandler(Activity mActivity, Looper looper) {
        super(looper);
        this.mActivity = mActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        // The flag is set before the checks, so the current message counts toward its own trigger.
        flags.put(msg.what, true);
        ZGLog.d(TAG, "code：" + msg.what + "  obj:" + msg.obj);

        // 示例：需要同时收到以下消息时为true
        isTrigger(msg.what, 2, 5);

        // 处理deeplink的逻辑
        dealDeeplink(msg);
        // 处理jsp协议
        dealJspProtocol(msg);

    }

    /**
     * 处理deeplink的逻辑，只在收到消息2时调用
     */
    private void dealDeeplink(Message msg) {
        if (msg.what == 2) {
            JSONObject param = new JSONObject();
            // Sends an empty JSON object as the parameter. The result code is ignored, and the
            // returned JSON text is forwarded as SEND_INVITE_PARAMS.
            FunctionExt.getInstance().checkAndDoAction(mActivity, FunctionType.GET_INVITE_PARAMS, param,
                    new ICommonCallback<JSONObject>() {
                        @Override
                        public void onFinished(int code, JSONObject ret) {
                            JNIEvent.onEvent(JNIEvent.SEND_INVITE_PARAMS, ret.toString());
                        }
                    });
        }

    }

    /**
     * 处理jsp协议
     */
    private void dealJspProtocol(Message msg) {
        if (msg.what == 13) {
            // The protocol is held until message 2 has also been seen, so a 13 that arrives first
            // waits here.
            jspProtocol = (String) msg.obj;
        }
        if (!TextUtils.isEmpty(jspProtocol)) {
            // Fires only while handling a 2 or a 13. For example, 13 arrives first and returns
            // false because flag 2 is unset, then a later 2 returns true and sends the held
            // protocol.
            boolean flag = isTrigger(msg.what, 2, 13);
            if (flag) {
                // Only the protocol message's flag is cleared; message 2 stays set.
                flags.delete(13);// 此消息只被使用一次。
                ZGLog.d(TAG, "jsp 协议：" + jspProtocol);
                JNIEvent.onEvent(JNIEvent.ON_JSP_PROTOCOL, jspProtocol);
                // Clearing the protocol means a repeat message 2 sends nothing until a new 13
                // arrives.
                jspProtocol = null;
            }
        }

    }

    /**
     * True only when code is one of params and every listed code has been flagged. For example,
     * with only {13} flagged, isTrigger(13, 2, 13) gives false.
     */
    private boolean isTrigger(int code, int... params) {
        boolean isTigger = false;
        boolean flag = true;
        for (int i = 0; i < params.length; i++) {
            if (!isTigger) {
                isTigger = (code == params[i]);//这里只用最先找到的和【code】匹配
            }
            boolean curflag = flags.get(params[i], false);
            flag = flag & curflag;
        }
        return isTigger && flag;
    }
}
