/*
 * Reports push activity to the server: a click report for each parsed message, and binding a
 * provider's registration token to the logged-in user. Binding is deduplicated per platform
 * through a SharedPreferences file that stores the last user id and token the server accepted, so
 * a repeated call for the same user and token sends no request.
 */
package com.lannoria.fecore.function.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.ZGSharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class RemotePushMsgUtils {


    private static final String PUSH_SP_NAME = "PUSH_TAG_SP";

    private static final String USERID_TAG = "push_userId";
    private static final String TOKEN_TAG = "push_token";


    private static final String BIND_TOKEN_API = "uroute/report/reportDevicetoken";

    // 消息点击上报
    private final static String PUSH_MSG_REPORT_API = "uroute/pushReport";

    private static class InnerClass {
        private final static RemotePushMsgUtils ins = new RemotePushMsgUtils();
    }

    public static RemotePushMsgUtils getInstance() {
        return InnerClass.ins;
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor logged.
     * Null message fields are put as null values.
     */
    public void pushMsgReport(RemotePushMsgBean remoteMsg) {
        if (remoteMsg != null) {
            HashMap<String, Object> parms = new HashMap<>();
            parms.put("type", "remotePush");
            parms.put("action", "messageClick");
            parms.put("msgId", remoteMsg.getMsgId());// 推送消息msgId
            parms.put("msgTitle", remoteMsg.getTitle());
            parms.put("msgContent", remoteMsg.getContent());
            parms.put("msgIcon", remoteMsg.getIcon());
            parms.put("pushPlat", remoteMsg.getPlat());

            RequestApi.getInstance().commonRequest(RequestApi.Api(PUSH_MSG_REPORT_API, Api.ApiType.COMMON), parms, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject object) {

                }

                @Override
                public void onError(String desc) {

                }
            });
        }
    }

    /**
     * 用户登录成功后， 各自绑定本身注册ID
     * @param plat     推送平台
     * @param registerId 注册ID
     */
    public void bindRegisterId(Context context, String plat, final String registerId) {

        // Before login, or with an empty user id, nothing is sent or stored, so the provider must
        // call again after login.
        if (ZGSDKBase.getInstance().getUserInfo() == null) {
            return;
        }

        final String currentUserId = ZGSDKBase.getInstance().getUserInfo().getUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }

        // One file per platform, e.g. plat "a" uses "PUSH_TAG_SP_a", so tokens of different
        // providers do not overwrite each other.
        final SharedPreferences sp = ZGSharedPreferences.getSP(context, PUSH_SP_NAME + "_" + plat, Context.MODE_PRIVATE);
        String userId = sp.getString(USERID_TAG, "");
        String token = sp.getString(TOKEN_TAG, "");
        // 是否之前注册过
        if (TextUtils.isEmpty(token) || !registerId.equals(token) || TextUtils.isEmpty(userId) || !currentUserId.equals(userId)) {

            HashMap<String, Object> parms = new HashMap<>();

            parms.put("plat", plat);
            parms.put("pushDeviceToken", registerId);
            RequestApi.getInstance().commonRequest(RequestApi.Api(BIND_TOKEN_API, Api.ApiType.COMMON), parms, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject object) {

                    // Only ret 1 records the pair; any other ret or onError leaves the stored
                    // values, so the next call retries.
                    if (object.optInt("ret") ==1){
                        // 绑定成功记录

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(USERID_TAG,currentUserId);
                        editor.putString(TOKEN_TAG,registerId);
                        // apply writes asynchronously; the in-memory values are updated at once
                        // for later reads.
                        editor.apply();
                    }

                }

                @Override
                public void onError(String desc) {
                }
            });
        }

    }
}
