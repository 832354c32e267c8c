/*
 * Turns a message's decoded protocol URI into events on the "onGameData" channel. A URI with host
 * "sdk" and first path segment "action" forwards its actionId and msg query parameters; any other
 * host sends the whole message as JSON under action code -5. Messages opened through a new intent
 * can be suppressed with show_runing=0.
 */
package com.lannoria.fecore.function.push;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.utils.ZGJsonBuilder;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePushMsgResolver {
    public static RemotePushMsgResolver getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private final static RemotePushMsgResolver ins = new RemotePushMsgResolver();
    }

    public void deliverMsg2Game(RemotePushMsgBean bean) {
        // Messages with an empty protocol are dropped, which covers every message whose protocol
        // was missing or failed to decode.
        if (bean != null && !TextUtils.isEmpty(bean.getProtocol())) {
            RemotePushMsgResolver.getInstance().resolvePath(bean);
        }
    }

    public void resolvePath(RemotePushMsgBean bean) {
        Uri uri = Uri.parse(bean.getProtocol());
        if (uri == null) {
            return;
        }

        // push显示与否
        // 消息是push 打开
        if (bean.msgStatue == 1) {
            // 判断是否弹出
            if (!showRunningJudge(uri)) {
                return;
            }
        }

        // 处理路由
        String path = uri.getPath();
        // The path starts with "/", so arr[0] is "" and arr[1] is the first segment: "/action"
        // gives ["", "action"]. A path of "/" splits to an empty array and "" to [""], so both are
        // ignored.
        String[] arr = path.split("/");
        if (arr.length >= 2) {
            Log.i("cowboy", Arrays.asList(arr).toString());
            // An "sdk" host with any first segment other than "action" is ignored.
            if ("sdk".equals(uri.getHost())) {
                String action = arr[1];
                switch (action) {
                    case "action":
                        resolveAction(uri);
                        break;
                }
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("body", bean.getContent());
                    json.put("title", bean.getTitle());
                    json.put("subtitle", bean.getSubTitle());
                    json.put("path", bean.getProtocol());
                    json.put("messageId", bean.getMsgId());
                    json.put("extra", bean.getExtraData());
                    // push data action
                    invokeGameAction(-5, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private void resolveAction(Uri uri) {
        // A missing or non-numeric actionId makes parseInt throw and nothing is posted; an
        // explicit -1 also posts nothing.
        int actionId = -1;

        try {
            actionId = Integer.parseInt(uri.getQueryParameter("actionId"));
            String msgData = uri.getQueryParameter("msg");

            Log.e("cowboy", "resolveAction:" + Arrays.asList(actionId, msgData).toString());
            if (-1 != actionId) {
                invokeGameAction(actionId, msgData);
            }
        } catch (Exception ignored) {

        }
    }

    private boolean showRunningJudge(Uri msg) {
        // Shown by default: only a value that parses to 0 suppresses the message, while a missing
        // or non-numeric value keeps it shown.
        boolean showRunning = true;
        String show = msg.getQueryParameter("show_runing");
        try {
            if (!TextUtils.isEmpty(show) && Integer.parseInt(show) == 0) {
                showRunning = false;
            }
        } catch (Exception e) {
        }


        return showRunning;
    }

    private void invokeGameAction(int actionCode, String msgData) {
        // The payload carries actionCode under "actionId" plus the message text via ZGJsonBuilder.
        LiveEventBus.get("onGameData").post(new ZGJsonBuilder().add("actionId", actionCode).addMsg(msgData).build());
    }
}
