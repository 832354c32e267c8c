/*
 * Passes engine calls for login, account actions, product queries, order reports and profile edits
 * to LoginManager, ZGSDK, PayManager and the request APIs, and sends results back through
 * JNIEvent. login sets the static flag newLoginOrsAccount to false, while newLogin and newsAccount
 * set it to true before starting their flow. When a result arrives, onNewLoginBack reads the flag
 * to choose between a JSON ON_LOGIN_BACK event and JNIEvent.onLoginBack(status, ret). A successful
 * account-flow login, or a third-party login not served from cache, also sends message 2 to the
 * handler from getSequHandler. The third-party path additionally registers the logout listener.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.account.cancelation.ZenAccountCancelRegulationDialog;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.game.ZGErrorCode;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.service.GameRequestApi;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.sdkcompose.login.IAccountCallback;
import com.lannoria.www.sdkcompose.login.UserInfoResult;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelEX {
    private final static String TAG = "CExt";
    
    // login
    public static boolean newLoginOrsAccount = false;
    public static final String EVENT_LOGIN = "event_login_success";

    public static final int FAILED = 0;
    public static final int SUCCEED = 1;
    public static final int CANCELED = 2;
    public static final int S_ACCOUNT_CANCELED = 3;

    public static String getChannel(Context context, String param) {
        return ZGBaseConfig.getChannel();
    }

    /**
     * true starts a third-party login with the style from findRightLoginStyle, which returns
     * GUEST_LOGIN; false runs the account flow with an empty param.
     */
    public static void login(Context context, boolean flag) {
        ZGLog.i(TAG, "old login：" + flag);
        newLoginOrsAccount = false;

        if (flag) {
            String loginStyle = findRightLoginStyle();
            thirdLogin(context, loginStyle);
        } else {
            SAccount(context, "");
        }
    }

    /**
     * Returns {"loginsdk": [...]} as text, or an empty string if the put throws.
     */
    public static String getLoginSdkName(Context context, String param) {
        JSONArray jsonArray = LoginManager.getInstance().getLoginSDK();
        JSONObject object = new JSONObject();
        try {
            object.put("loginsdk", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }

    public static void newsAccount(final Context context, final String param) {
        newLoginOrsAccount = true;
        SAccount(context, param);
    }

    /**
     * Runs on the main thread. errorCode 1 reports SUCCEED with the current user JSON and then
     * sends message 2, and 7 reports S_ACCOUNT_CANCELED through loginErrorCallback. 8 only shows a
     * not-supported toast and reports no login result, and any other code reports FAILED.
     */
    private static void SAccount(final Context context, String param) {
        Log.d(TAG, "SAccount:" + param);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().sAccount(context, JSONUtils.string2JSON(param), new ICommonCallback<LoginRet>() {
                    @Override
                    public void onFinished(int errorCode, LoginRet data) {
                        if(errorCode == 1) {
                            onNewLoginBack(SUCCEED, ZGSDKBase.getInstance().getUserJson().toString());
                            EngineConfig.getGameSDKJava().getSequHandler().sendEmptyMessage(2);
                        } else if (errorCode == 7) {
                            loginErrorCallback(ZGErrorCode.S_ACCOUNT_CANCLE, data.getMsg());

                        } else if (errorCode == 8) {
                            Toast.makeText(context, context.getString(R.string.function_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            loginErrorCallback(ZGErrorCode.S_ACCOUNT_FAILURE, data.getMsg());
                        }
                    }
                });
            }
        });
    }

    public static void newLogin(Context context, String param) {
        newLoginOrsAccount = true;
        thirdLogin(context, param);
    }
    /**
     * Success is always reported, but message 2 and the logout listener are skipped when the user
     * info came from cache. An empty failure text becomes login failed, and a cancel reports
     * CANCELED with a fixed text.
     */
    private static void thirdLogin(final Context context, String loginStyle) {
        ZGSDK.getInstance().login(context, loginStyle, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                onNewLoginBack(SUCCEED, ZGSDKBase.getInstance().getUserJson().toString());

                if(!userInfoResult.isCache()) {
                    EngineConfig.getGameSDKJava().getSequHandler().sendEmptyMessage(2);

                    registerGameLogoutListener();

                }
            }

            @Override
            public void onFailed(String s) {
                onNewLoginBack(FAILED, TextUtils.isEmpty(s) ? "login failed" : s);
            }

            @Override
            public void onCancel() {
                onNewLoginBack(CANCELED, "slogin cancel");
            }
        });
    }

    /**
     * Only the two cancel codes get their own status; every other code, such as S_ACCOUNT_FAILURE,
     * becomes FAILED. An empty msg is replaced by a default text for its status.
     */
    private static void loginErrorCallback(ZGErrorCode code, String msg){
        if (code == ZGErrorCode.S_ACCOUNT_CANCLE) {
            onNewLoginBack(ChannelEX.S_ACCOUNT_CANCELED, (TextUtils.isEmpty(msg) ? "s account cancel" : msg));
        }else if (code == ZGErrorCode.LOGIN_CANCLE) {
            onNewLoginBack(ChannelEX.CANCELED, TextUtils.isEmpty(msg) ? "login cancel" : msg);
        }else {
            onNewLoginBack(ChannelEX.FAILED, TextUtils.isEmpty(msg) ? "login failed" : msg);
        }
    }
    /**
     * The flag is read only here, so starting another login before a pending one returns changes
     * how that earlier result is reported. On the JSON path nothing is sent if buildJson returns
     * null. On the old path an S_ACCOUNT_CANCELED status is dropped, so the engine gets no reply
     * for it.
     */
    public static void onNewLoginBack(int status, String ret) {
        ZGLog.i(TAG, "newLoginOrsAccount:" + newLoginOrsAccount);
        if (newLoginOrsAccount) {
            JSONObject object = buildJson(status, ret);
            if(object != null) {
                ZGLog.i(TAG, "OnEvent onLoginBack： 131 ret: " + object);
                JNIEvent.onEvent(JNIEvent.ON_LOGIN_BACK, object.toString());
            }
        } else {
            if(status == S_ACCOUNT_CANCELED) {
                ZGLog.i(TAG, "S_ACCOUNT_CANCELED:" + status);
                return;
            }
            ZGLog.i(TAG, "OnEvent onLoginBack: " + status + " ret: " + ret);
            JNIEvent.onLoginBack(status, ret);
        }
    }

    private static JSONObject buildJson(int status, String msg) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", status);
            o.put("msg", msg);
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSupportAccountS(Context context, String param) {
        return LoginManager.getInstance().getSupportAccountS();
    }

    public static void logout(final Context context, String param) {
        ZGSDK.getInstance().logout(context, param);
    }

    /**
     * 客户端上报订单
     */
    public static void reportClientPay(Context context, String param) {
        // Each top-level value is turned into a string with optString, so numbers and nested
        // objects arrive as text; for example, {"amount":6,"id":"a"} sends amount "6" and id "a".
        // If param does not parse to an object, nothing is sent. No callback is passed, so the
        // outcome is not reported.
        final JSONObject jsonObject = JSONUtils.string2JSON(param);
        if(jsonObject != null) {
            HashMap<String, Object> event = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                event.put(key, value);
            }
            RequestApi.getInstance().commonRequest(RequestApi.Api("report/cliectPReport", Api.ApiType.REPORT), event, null);
        }
    }

    /**
     * context is cast to Activity, so callers must pass one; the dialog is shown on the main
     * thread.
     */
    public static void userAccountCancellation(final Context context, String param){
        ThreadUtils.runOnMainThread(() -> ZenAccountCancelRegulationDialog.getInstance().showNoticeDialog((Activity) context));
    }

    /**
     * This runs after each non-cached third-party login, so a new listener is registered every
     * time. On logout, user info is cleared before message 13, which carries the route string, is
     * handled. handleMessage is called directly, so it runs on the thread that invokes logout
     * instead of being queued.
     */
    public static void registerGameLogoutListener() {
        LoginManager.getInstance().registerGameLogoutListener(new LoginManager.GameLogoutListener() {
            @Override
            public void logout() {
                ZGLog.e("sandro", "返回登录页");
                Message msg = Message.obtain();
                msg.what = 13; //返回登录页面
                msg.obj = "365you://cg/swiAccount/enter";
                ZGSDKBase.getInstance().clearUserInfo();

                EngineConfig.getGameSDKJava().getSequHandler().handleMessage(msg);
            }
        });
    }

    /**
     * The request is rejected only when both inapps and subs are missing or null. Each array
     * element must be an object with a string productId; a malformed element throws into the
     * catch, which reports ret 0 with the exception message. Example:
     * {"inapps":[{"productId":"p1"}]} queries ["p1"] with an empty subs list.
     */
    public static void getProductInfo(final Context context, String param) {
        JSONObject data = JSONUtils.string2JSON(param);
        if (data.isNull("inapps") && data.isNull("subs")) {
            notifyProductInfoResult(0, "data json 非法", "");
            return;
        }
        boolean supported;
        try {
            List<String> inappList = new ArrayList<String>();
            List<String> subsList = new ArrayList<String>();

            JSONArray ja = data.optJSONArray("inapps");
            for (int i  = 0; ja != null && i < ja.length(); i++) {
                inappList.add(ja.getJSONObject(i).getString("productId"));
            }
            JSONArray ja2 = data.optJSONArray("subs");
            if (ja2 != null) {
                for (int i  = 0; i < ja2.length(); i++) {
                    subsList.add(ja2.getJSONObject(i).getString("productId"));
                }
            }

            // A false return is reported at once as ret 0. When the return is true, the callback
            // reports later: it passes data through on errorCode 1 and uses data.toString() as msg
            // otherwise.
            supported = PayManager.getInstance().getProductInfo(inappList, subsList, new ICommonCallback<Object>() {
                @Override
                public void onFinished(int errorCode, Object data) {
                    if(errorCode == 1) {
                        notifyProductInfoResult(1, "Success", data);
                    } else {
                        notifyProductInfoResult(0, data.toString(), "");
                    }
                }
            });

            if(!supported) {
                notifyProductInfoResult(0, "现有支付方式不支持该操作", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyProductInfoResult(0, e.getMessage(), "");
        }
    }

    /**
     * Every result, success or failure, goes out as one RESULT_QUERY_PRODUCT_INFO event with ret,
     * msg and data; failures pass an empty string as data.
     */
    private static void notifyProductInfoResult(int ret, String msg, Object data) {
        JNIEvent.onEvent(JNIEvent.RESULT_QUERY_PRODUCT_INFO, new ZGJsonBuilder().addRet(ret).addMsg(msg).add("data", data).build().toString());
    }

    /**
     * 用户信息 修改相关字段
     */
    public static void modifyUserInfo(Context context, String param) {
        // param is sent unchanged as modiStr; the result is reported as event 2038.
        final JSONObject result = new JSONObject();
        // result is shared by both callbacks. A reply whose ret is not 1 is sent to onError as its
        // full text, and onError parses it again to read msg. Success sends ret 1 with a fixed
        // message and shows no toast.
        GameRequestApi.modifyUserInformation(param, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jo) {
                // 1： 成功， 其他 失败
                int ret = jo.optInt("ret");
                if (ret == 1) {
                    try {
                        result.put("ret", 1);
                        result.put("msg", "修改成功");
                        JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    onError(jo.toString());
                }

            }

            @Override
            public void onError(String errorDetail) {
                Log.d(TAG, "onError->" + errorDetail);
                try {
                    // Text that is not a JSON object falls to the catch, which reports ret 0 with
                    // the fixed timeout message. After either branch, msg is shown as a toast only
                    // if it is non-empty, so an error reply without msg reports an empty msg and
                    // shows nothing.
                    JSONObject jo = new JSONObject(errorDetail);
                    result.put("ret", 0);
                    result.put("msg", jo.optString("msg"));
                    JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        result.put("ret", 0);
                        result.put("msg", "请求超时");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                }
                String msg = result.optString("msg");
                if(!TextUtils.isEmpty(msg)) {
                    XToast.showToast(context, msg);
                }
            }
        });
    }

    /*
     * ----------------------功能设置------------------------------
     */
    private static String findRightLoginStyle(){

        return "GUEST_LOGIN";

    }
}
