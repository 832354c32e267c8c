/*
 * Bridges the game engine and the platform SDK. Requests from the engine go out through login,
 * sAccount and pay to ChannelEX and PlatEX, using the static mContext. Results come back through
 * the on*Back methods and onEvent, which wrap them in JSON and push them to a Unity object with
 * UnitySendMessage. The target object and method names come from ZGUnityPlayerActivity.loginObjs,
 * so while that array is null every result is only logged and then dropped. Each kind of result
 * carries a fixed callbackId: 0 for login, 1 for sAccount, 2 for pay and 3 for action. mContext
 * must be assigned before any forwarding call.
 */
package com.lannoria.platform;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.MethodWrapper;
import com.lannoria.game.enginejni.impl.ChannelEX;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LannoRiaPlatformUnity {
    public static final String LOGIN = "login";
    public static final String sAccount = "sAccount";
    public static final String ACTION = "action";
    public static final String PAY = "pay";
    public static final String TAG = "jjni";
    public static Context mContext;

    /**
     * The context argument is ignored; ChannelEX always receives the static mContext, with true
     * here and false in sAccount.
     */
    public static void login(Context context) {
        ChannelEX.login(LannoRiaPlatformUnity.mContext, true);
    }

    public static void sAccount(Context context) {
        ChannelEX.login(LannoRiaPlatformUnity.mContext, false);
    }

    /**
     * info must parse as JSON; when string2JSON gives null nothing is sent. A JSONException while
     * adding positive_scene is only printed, and the payment still goes ahead without the flag.
     */
    public static void pay(String info) {
        ZGLog.i(TAG, "Action pay: " + info);
        JSONObject pay = JSONUtils.string2JSON(info);
        if (null != pay) {
            try {
                pay.putOpt("positive_scene", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatEX.pay(mContext, pay.toString());
        }
    }


    public static void onLoginBack(int errorcode, String info) {
        ZGLog.i(TAG, "OnEvent onLoginBack: " + errorcode + info);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(LOGIN, errorcode, info, ZGUnityPlayerActivity.loginObjs[0],
                    ZGUnityPlayerActivity.loginObjs[1], 0);
        }
    }


    public static void onsAccountBack(int errorcode, String info) {
        ZGLog.i(TAG, "OnEvent onsAccountBack: " + errorcode + info);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(sAccount, errorcode, info, ZGUnityPlayerActivity.loginObjs[0],
                    ZGUnityPlayerActivity.loginObjs[1], 1);
        }
    }


    public static void onPayBack(int errorcode, String info) {
        ZGLog.i(TAG, "OnEvent onPayBack: " + errorcode + info);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(PAY, errorcode, info, ZGUnityPlayerActivity.loginObjs[0],
                    ZGUnityPlayerActivity.loginObjs[1], 2);
        }
    }

    /**
     * The actionID travels in the errorCode field of the message, so Unity tells actions apart by
     * that value.
     */
    public static void onEvent(int actionID, String info) {
        ZGLog.i(TAG, "OnEvent " + actionID + ": " + info);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(ACTION, actionID, info, ZGUnityPlayerActivity.loginObjs[0],
                    ZGUnityPlayerActivity.loginObjs[1], 3);
        }
    }


    public static void sendMessage(String methodName, int errorCode, String data, String gameObject, String callback, long callbackID) {
        sendMessage(methodName, errorCode, data, null, gameObject, callback, callbackID);
    }

    /**
     * errorCode is sent as a string, and payInfo only when it is non-empty, so the six-argument
     * overload never includes it. Example: onPayBack(0, "ok") sends
     * {"methodName":"pay","callbackId":2,"data":"ok","errorCode":"0"}. Errors and exceptions are
     * both caught and printed, so a failed send never reaches the caller.
     */
    public static void sendMessage(String methodName, int errorCode, String data, String payInfo, String gameObject, String callback, long callbackID) {
        JSONObject json = new JSONObject();
        try {
            json.put("methodName", methodName);
            json.put("callbackId", callbackID);
            json.put("data", data);
            json.put("errorCode", String.valueOf(errorCode));
            if (!TextUtils.isEmpty(payInfo)) {
                json.put("payInfo", payInfo);
            }
            ZGLog.e("sendMessage", "sendMessage:" + gameObject + callback + callbackID + json.toString());
            UnityPlayer.UnitySendMessage(gameObject, callback, json.toString());
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Looks up the handler registered for actionID and returns its result, or an empty string when
     * none is registered.
     */
    public static String action(int actionID, String info) {
        MethodWrapper method = JNIDefine.getMethod(actionID);
        if (method != null) {
            return method.invoke(mContext, actionID, info);
        }

        return "";
    }

}
