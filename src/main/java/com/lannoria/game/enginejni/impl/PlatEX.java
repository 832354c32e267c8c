/*
 * Connects a game engine to the platform SDK: every public static method takes a Context and a
 * string argument, usually JSON, and either returns a string at once or starts work whose outcome
 * comes back later. Synchronous queries return JSON or "1"/"0" built from SDK singletons, display
 * metrics or Android services. Asynchronous work reports back through JNIEvent.onEvent with a
 * fixed event constant per feature, or through the engine's onOrangeBack for payments. Apart from
 * the exit timestamp, the class holds no state of its own; everything else is read from or handed
 * to the SDK managers.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.EngineType;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.enginejni.JNIRetCode;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;
import com.lannoria.www.agreement.AgreementManager;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.AppUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZipUtils;
import com.melrevo.widget.XToast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public entry points follow one shape, (Context, String param), so they can be called uniformly.
 * Replies go either in the return value or in a later JNIEvent, never both, except
 * getWindowSafeSpace, which also fires an orientation event.
 */
public class PlatEX {

    private static final String TAG = "PExt";

    //隐私协议弹窗信息
    //解析失败时按同意处理
    public static void setPrivacyState(Context context, String paramJson) {
        // The value must be exactly 1 to count as agreement; 0, 2 or any other integer leads to
        // rejectProtocol.
        boolean agree = true;
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            agree = jsonObject.getInt("state") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (agree) {
            PromptAgreement.agreementProtocol();
            return;
        }
        PromptAgreement.rejectProtocol();
    }

    public static String dismissOriginalLoadingDialog(Context context, String paramJson) {
        // A lambda cannot assign a local variable, so the one-element array is the holder the
        // main-thread block writes its message into.
        String[] msg = {null};
        ThreadUtils.runOnMainThread(() -> {
            try {
                msg[0] = EngineConfig.getGameSDKJava().getLoadingHelper().dismissLoadingDialog();
            } catch (Exception e) {
                msg[0] = "removeView loading error:" + e.getMessage();
            }
        });
        return msg[0];
    }

    //隐私协议弹窗信息
    //返回值为一个 json {"state":0/1}
    // 0 代表未同意协议
    //1 代表已同意协议
    public static String getPrivacyPolicyState(Context context, String paramJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", PromptAgreement.hasAgreement() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 获取SDK版本信息
    public static String getSdkVersion(Context context, String paramJson) {
        return String.valueOf(ZGBaseConfig.getSdkVersion());
    }

    ////支付接口
    ////通过支付是否完成，然后处理成功与否的逻辑
    public static void pay(Context context, final String productJson) {
        // Stays null when productJson is not valid JSON; the check below then reports a failure to
        // the engine without calling the SDK.
        JSONObject product = null;
        try {
            product = new JSONObject(productJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Maps SDK result codes to engine states: 1 is success and echoes the original product
        // JSON, 1018 is a failure passing data through unchanged, 1006 is a cancel, and any other
        // code is a failure. Cancels and other failures send {"errorCode":state,"data":data}.
        ICommonCallback<String> callback = new ICommonCallback<String>() {
            @Override
            public void onFinished(int code, String data) {
                JSONObject payResultParams = null;
                try {
                    payResultParams = new JSONObject(productJson);
                    payResultParams.putOpt("goodsid", payResultParams.optString("goodsid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 1) {
                    ZGLog.i(TAG, "OnEvent onPayBack: 1" + payResultParams.toString());
                    EngineConfig.getGameEngine().onOrangeBack(JNIRetCode.SUCCEED, payResultParams.toString());
                } else if (code == 1018) {
                    EngineConfig.getGameEngine().onOrangeBack(JNIRetCode.FAILED, data);
                } else {
                    JSONObject payResultOthers = new JSONObject();
                    try {
                        if(code == 1006){
                            payResultOthers.putOpt("errorCode",JNIRetCode.CANCELED);
                        }else {
                            payResultOthers.putOpt("errorCode",JNIRetCode.FAILED);
                        }
                        payResultOthers.put("data",data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The same code test as above is repeated so that the state passed to
                    // onOrangeBack matches the errorCode inside the JSON; for example, code 1006
                    // gives CANCELED in both, and code 42 gives FAILED in both.
                    int state = JNIRetCode.FAILED;//失败状态
                    if(code == 1006){
                        state = JNIRetCode.CANCELED;//取消状态
                    }
                    EngineConfig.getGameEngine().onOrangeBack(state, payResultOthers.toString());
                }
            }
        };
        if (product == null) {
            ZGLog.d(TAG, "pay failed! invoke param is null!");
            // Goes through the same callback as a real SDK result, so invalid input reaches the
            // engine as an ordinary failure with empty data.
            callback.onFinished(1018, "");
            return;
        }
        ZGSDK.getInstance().pay(context, product, callback);
    }

    /**
     * Chooses PAY_SUCCEED or PAY_FAILED from the flag and forwards the given JSON to the
     * statistics manager unchanged.
     */
    private static void payResultStatistics(Context context, boolean isSuccess, JSONObject jsonObject) {
        int event;
        if (isSuccess) {
            event = StatisticsEvent.PAY_SUCCEED;
        } else {
            event = StatisticsEvent.PAY_FAILED;
        }
        StatisticManager.getInstance().eventAchieved(context, event, jsonObject);
    }


    //通用参数的统一处理
    //公共参数 主域名 版本号 渠道号 dtid/yyid
    public static String getCommonUrlParams(Context context, String params) {
        // Passes null so that getGameCommonUrlParams starts from a fresh empty map; the string
        // argument does not affect the result.
        return PlatEX.getGameCommonUrlParams(context, null);
    }

    /**
     * Builds a URL query string. Optional engine and channel fields are added first, the channel
     * appends its own parameters, and then RequestUtils adds the base parameters before the map is
     * flattened. A map passed in by the caller is changed in place.
     */
    public static String getGameCommonUrlParams(Context context, HashMap<String, Object> params) {
        if (params == null) params = new HashMap<>();
        //只有特定引擎类型才拿engineVersion参数
        if ((EngineConfig.mEngineType == EngineType.COCOS_313_JNI || EngineConfig.mEngineType == EngineType.COCOS_CREATOR)) {
            if (EngineConfig.engineVersion != null) {
                // An engineVersion object with no keys is skipped, so the engine sends
                // "engineVersion" only when there is at least one real entry, and only for the two
                // Cocos engine types checked above.
                if (EngineConfig.engineVersion.keys().hasNext()) { //判断非null，只添加有效的
                    params.put("engineVersion", EngineConfig.engineVersion.toString());
                }
            }
        }
        if (!TextUtils.isEmpty(ChannelBaseConfig.getAllSupportType())) {
            params.put("supportType", ChannelBaseConfig.getAllSupportType());
        }

        ChannelBaseConfig.appendQueryParameter(params);
        return NetworkUtils.map2UrlParam(RequestUtils.appendBaseParams(params));
    }

    /**
     * Expects {"url":..., "urlTag":..., "param":{...}}, where url and urlTag are required and
     * param is optional. Every outcome, including bad input, comes back as a
     * GAME_HTTP_REQUEST_RESULT event carrying url, urlTag and state 1 or 0, so the caller can
     * match replies by urlTag.
     */
    public static void gameHttpRequest(Context context, final String params) {
        if (params == null || TextUtils.isEmpty(params)) {
            JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult("", "", 0, null, "empty data!"));
            return;
        }
        String url = "";
        String urlTag = "";
        JSONObject paramObj;
        try {
            ZGLog.d(TAG, "req params:" + params);
            JSONObject jsonObject = new JSONObject(params);
            // getString throws when the key is missing. If url parses but urlTag is absent, the
            // catch block reports the parsed url with an empty urlTag.
            url = jsonObject.getString("url");
            urlTag = jsonObject.getString("urlTag");
            if (TextUtils.isEmpty(url)) {
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult("", urlTag, 0, null, "param is illegal,can not transform 2 json!"));
                return;
            }
            paramObj = jsonObject.has("param") ? jsonObject.getJSONObject("param") : null;

        } catch (Exception e) {
            JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult(url, urlTag, 0, null, "param is illegal,not json form or not required fields!:" + e.getMessage()));
            return;
        }
        final String finalUrl = url;
        final String finalUrlTag = urlTag;

        INetworkListener iNetworkListener = new INetworkListener() {
            @Override
            public void onZGFinished(JSONObject result) {
                ZGLog.d(TAG, finalUrl + " 请求成功返回线程类型：" + Thread.currentThread().getName());
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult(finalUrl, finalUrlTag, 1, result.toString(), "sdk request succeed!"));
            }

            @Override
            public void onError(String msg) {
                ZGLog.d(TAG, finalUrl + " 请求失败返回线程类型：" + Thread.currentThread().getName());
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult(finalUrl, finalUrlTag, 0, null, "sdk request failed,reason: " + msg));
            }
        };


        HashMap<String, String> header = new HashMap<>();
        // A missing or empty atv is sent as "0" rather than left out, so the header is always
        // present.
        header.put("atv", TextUtils.isEmpty(ZGBaseConfig.getBaseInfo().getAtv()) ? "0" : ZGBaseConfig.getBaseInfo().getAtv());
        header.put("lch", CUidTools.getLch());
        header.put("http_remove_auto_tag", "game");
        // For example, param {"a":1,"b":"x"} becomes the map {a=1, b=x}; an absent param gives an
        // empty map and the request is sent with no body fields.
        HashMap<String, Object> signParams = buildRequestMap(paramObj);
        ZGHttp httpBody = new ZGHttp.HttpBuilder()
                .url(dealUrl(url))
                .zgMethod(signParams)
                .header(header)
                .callback(iNetworkListener)
                .build();
        NetworkManager.getInstance().sendMsg(httpBody);
    }

    /**
     * Appends the encType query parameter to the URL as given; for example, "u" becomes
     * "u?encType=3".
     */
    private static String dealUrl(String url) {
        return String.format("%s?encType=3", url);
    }

    /**
     * Copies only the top-level keys. Nested objects or arrays stay as JSONObject or JSONArray
     * values in the map, and a key whose read fails is skipped while the rest are kept.
     */
    private static HashMap<String, Object> buildRequestMap(JSONObject param) {
        HashMap<String, Object> params = new HashMap<>();
        if (param == null) return params;
        Iterator<String> iterator = param.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                params.put(key, param.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }


    /**
     * Builds the reply JSON shared by every gameHttpRequest outcome. The "data" key appears only
     * when there is a non-empty body, so failures carry just url, urlTag, state and sdkMsg.
     */
    private static String buildRequestResult(String url, String urlTag, int state, String data, String sdkMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("urlTag", urlTag);
            jsonObject.put("state", state);
            if (data != null && !TextUtils.isEmpty(data)) {
                jsonObject.put("data", data);
            }
            jsonObject.put("sdkMsg", sdkMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Creates the directory and any missing parents only when the path does not exist yet, then
     * returns the same File so calls can be chained.
     */
    private File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 返回当前包名
     */
    public static String getPackageName(Context context, String paramJson) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * 浏览器跳转控制
     */

    public static void gotoBrowser(Context context, String paramJson) {
        AndroidUtils.gotoBrowser(context, paramJson);
    }

    public static void reportGameDataNew(final Context context, String paramJson) {
        // The report is handed to ThreadUtils.executeRunnable rather than made inline, so the
        // caller returns before gameReport runs.
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().gameReport(false, paramJson);
            }
        });
    }

    /**
     * 返回配置的域名
     */
    public static String getDomainList(Context context, String paramJson) {
        return NetConfigUtils.parseNetHost(context);
    }

    //键盘退出游戏
    public static String handleExit(Context context, String paramJson) {
        // When the SDK handles exit itself, the reply is "1". Otherwise the private handleExit
        // with canExit false only records the press time and returns false, giving "0", so a
        // following exitGame within 2500 ms kills the app.
        if (ZGSDK.getInstance().exit(context)) {
            return convertStr(true);
        }
        return convertStr(handleExit(context, false));
    }

    /**
     * Time in milliseconds of the last exit request that did not close the app; both handleExit
     * overloads and exitGame share it to detect a second press.
     */
    public static long exitTime;

    public static void exitGame(Context context, String paramJson) {
        if (ZGSDK.getInstance().exit(context)) {
            return;
        }
        // A parameter of 1 forces an immediate kill and skips the double-press check; any other
        // value, including text that is not a number, goes through the two-press logic.
        if (BaseUtils.parseInt(paramJson) == 1) {
            ZGActivityLifecycle.getInstance().killApp();
            return;
        }
        // The first press shows the exit hint and arms the timer; only a second press inside the
        // window closes the app.
        if (!handleExit(context, true)) {
            XToast.showToast(context, R.string.exit_key, Toast.LENGTH_SHORT);
        }
    }

    /**
     * With canExit true, a press within 2500 ms of the stored time kills the app. For example,
     * presses at 10000 and 11200 ms differ by 1200 ms and exit, while presses at 10000 and 13000
     * ms differ by 3000 ms, so the timer resets and the hint shows again. Every path that does not
     * exit stores the current time.
     */
    private static boolean handleExit(final Context context, boolean canExit) {
        if (canExit) {
            long current = System.currentTimeMillis();
            long diff = current - exitTime;
            if (diff < 2500) {
                ZGActivityLifecycle.getInstance().killApp();
                return true;
            }
        }
        exitTime = System.currentTimeMillis();
        return false;
    }

    public static void showUserPrivacyProtocol(Context context, String paramJson) {
        // The agreement pages need an Activity, so any other Context, empty input, invalid JSON or
        // a missing type is ignored with no reply.
        if (!(context instanceof Activity)) {
            return;
        }
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramJson);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.optInt("type", -1) == -1) {
            return;
        }

        int type = jsonObject.optInt("type", -1);
        // Type values 1 to 4 pick the user, privacy, child and third-party agreement pages; other
        // values fall through and nothing is shown.
        switch (type) {
            case 1:
                //展示用户协议
                AgreementManager.getInstance().showUserAgreement(context);
                break;
            case 2:
                //展示隐私政策
                AgreementManager.getInstance().showPrivacyAgreement(context);
                break;
            case 3:
                AgreementManager.getInstance().showChildAgreement(context);
                break;
            case 4:
                AgreementManager.getInstance().showThridAgreement(context);
                break;
        }
    }

    /**
     * Returns {"url":...} for the requested agreement type; empty or invalid input returns an
     * empty JSON object.
     */
    public static String getUserPrivacyProtocol(Context context, String paramJson) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject param = new JSONObject(paramJson);
                int type = param.optInt("type", -1);
                String url = AgreementManager.getInstance().getJumpUrl(type);
                jsonObject.put("url", url);
            } catch (JSONException e) {
            }
        }
        return jsonObject.toString();
    }

    /**
     * 窗口安全区域
     */
    public static String getWindowSafeSpace(Context context, String paramJson) {
        // Before API level 28 (P), DisplayCutout is not available, so the full real screen size is
        // returned and also pushed to the engine as an orientation event.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            notifyOrientationChange(context);
            return getWindowSafeSpaceWithP(context);
        }
        // The cast assumes the caller passes an Activity; the fallback helpers below make the same
        // cast.
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            //可能没有全面屏
            notifyOrientationChange(context);
            return getWindowSafeSpaceWithP(context);
        }
        int[] screenWH = getScreenWH(activity);
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // With no cutout, the full size is returned without firing the orientation event that the
        // other fallbacks send.
        if (displayCutout == null) {
            return getWindowSafeSpaceWithP(context);
        }
        // Safe width is the real screen width minus the left and right cutout insets; for example,
        // 2400 minus 80 and 0 gives "2320". Width and height are sent as strings, while the four
        // insets are sent as numbers.
        String safeWidth = String.valueOf(screenWH[0] - (displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight()));
        String safeHeight = String.valueOf(screenWH[1] - (displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetBottom()));
        Log.d(TAG, String.format("safeWidth: %s safeHeight: %s", safeWidth, safeHeight));
        JSONObject json = new JSONObject();
        try {
            json.put("width", safeWidth);
            json.put("height", safeHeight);
            json.put("top", displayCutout.getSafeInsetTop());
            json.put("bottom", displayCutout.getSafeInsetBottom());
            json.put("left", displayCutout.getSafeInsetLeft());
            json.put("right", displayCutout.getSafeInsetRight());

            // The same JSON that is returned is also sent as NOTIFY_ORIENTATION_CHANGE, so
            // listeners of that event see the inset values too.
            JNIEvent.onEvent(JNIEvent.NOTIFY_ORIENTATION_CHANGE, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * Gives the whole real display size as string values with no inset keys; it is the shape every
     * fallback path returns.
     */
    private static String getWindowSafeSpaceWithP(Context context) {
        int[] screenWH = getScreenWH((Activity) context);
        JSONObject json = new JSONObject();
        try {
            json.put("width", "" + screenWH[0]);
            json.put("height", "" + screenWH[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 横竖屏切换通知引擎
     */
    private static void notifyOrientationChange(Context context) {
        int[] screenWH = getScreenWH((Activity) context);
        JSONObject json = new JSONObject();
        try {
            json.put("width", "" + screenWH[0]);
            json.put("height", "" + screenWH[1]);
            JNIEvent.onEvent(JNIEvent.NOTIFY_ORIENTATION_CHANGE, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 游戏版本号
     */
    public static String getGameVersion(Context context, String paramJson) {
        return String.valueOf(ZGBaseConfig.getGameInfo().getGameVersion());
    }

    /**
     * 获取应用窗口的宽高
     */
    public static String getAppWindowSize(Context context, String paramJson) {
        int[] appWindowSize;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // In multi-window mode the app gets only part of the screen, so the display size
            // reported to the app is used; otherwise the full real screen size is used.
            if (activity.isInMultiWindowMode()) {
                appWindowSize = getAppWindowSize(activity);
            } else {
                appWindowSize = getScreenWH(activity);
            }

        } else {
            // A Context that is not an Activity cannot be in multi-window mode, so the real screen
            // size is used directly.
            appWindowSize = getScreenWH(context);
        }
        ZGJsonBuilder builder = new ZGJsonBuilder().add("width", appWindowSize[0])
                .add("height", appWindowSize[1]);
        return builder.build().toString();
    }

    /**
     * 获取应用窗口的宽高
     */
    public static int[] getAppWindowSize(Activity activity) {
        // Display.getSize reports the area available to the app, which can be smaller than the
        // panel, for example in split screen.
        Window window = activity.getWindow();
        int[] appWindowWH = new int[2];
        Point outSize = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(outSize);
        appWindowWH[0] = outSize.x;
        appWindowWH[1] = outSize.y;
        return appWindowWH;
    }

    /**
     * 获取屏幕的实际宽高
     */

    public static int[] getScreenWH(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int[] screenWH = new int[2];

        DisplayMetrics outMetrics = new DisplayMetrics();

        // getRealMetrics gives the full physical size of the display without subtracting system
        // bars, unlike getSize above.
        wm.getDefaultDisplay().getRealMetrics(outMetrics);

        screenWH[0] = outMetrics.widthPixels;

        screenWH[1] = outMetrics.heightPixels;

        return screenWH;

    }

    public static String getDip(Context context, String param) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Logical density factor; for example, a screen at 480 dpi gives 3.0, which is returned as
        // {"scale":3.0}.
        float density = dm.density;
        JSONObject json = new JSONObject();
        try {
            json.put("scale", density);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    private static boolean allowAccessPrivateApi(Context context) {
        return ZGActivityLifecycle.isApplicationInForegroundStop();
    }

    /**
     * 获取系统推送开关状态
     */

    public static String getPushStatus(Context context, String paramJson) {
        try {
            JSONObject obj = new JSONObject();
            //是否支持push
            if (!PushManager.getInstance().hasPush()) {
                obj.put("support", false);
                obj.put("reqPush", false);
            } else {
                obj.put("support", true);
                obj.put("reqPush", PushManager.getInstance().needPushDialog(context));
            }

            Log.i(TAG, "->" + obj);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty string, not JSON, is returned when building the status fails, so callers must
        // handle a non-JSON reply.
        return "";
    }


    /**
     * 弹框  是否接受push
     */
    public static void showPushDialog(Context context, String paramJson) {

        // The dialog is shown only when PushManager says it is still needed, and its outcome is
        // only logged, never sent to the engine.
        if (PushManager.getInstance().needPushDialog(context)) {
            PushManager.getInstance().showPushDialog(context, new ICommonCallback() {
                @Override
                public void onFinished(int result, Object data) {
                    Log.i(TAG, "code:" + result + "  data:" + data);
                }
            });
        } else {
            Log.d(TAG, "no need show");
        }

    }


    /**
     * 获取系统推送权限
     */
    public static void reqPermissionStatus(Context context, String paramJson) {
        try {
            // The result is not returned; it is sent as REQ_PERMISSION_STATUS_RET with
            // {"notification":true or false}, and any failure sends nothing.
            boolean enabled = AppUtils.areNotificationsEnabled(context);
            JSONObject json = new JSONObject();
            try {
                json.put("notification", enabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZGLog.d(TAG, "enabled:" + enabled);
            JNIEvent.onEvent(JNIEvent.REQ_PERMISSION_STATUS_RET, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * push的异常和数据等，接收到透传的应用内信息后，分发给游戏去判断是否做什么，比如上传等
     */
    public static void pushMsgNotifyGame(Context context, String data) {
        // The push payload is forwarded to the engine unchanged.
        JNIEvent.onEvent(JNIEvent.REMOTE_PUSH_MSG_DELIVER, data);
    }

    /**
     * 游戏数据统计
     */
    public static String gameBusinessReport(Context context, String data) {
//        返回值         	0 未成功被处理，各种默认状态,参数错误,
//        1 已成功被处理
        if (TextUtils.isEmpty(data)) {
            return "0";
        }
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
        }
        if (json == null) {
            return "0";
        }
        // "1" means the JSON was handed to statistics as GAME_REPORT; "0" covers empty input,
        // invalid JSON and builds without statistics support.
        if (StatisticManager.getInstance().supportStatistic()) {
            StatisticManager.getInstance().eventAchieved(context, StatisticsEvent.GAME_REPORT, json);
            return "1";
        }
        return "0";
    }

    /**
     * 展示客服中心界面
     */
    public static void showCustomerServicePage(Context context, String data) {
        // The customer-service event is always reported; empty input is replaced with a default
        // scene of "sdk_center".
        ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_SERVICE_TYPE,
                TextUtils.isEmpty(data) ? new ZGJsonBuilder().add("scene", "sdk_center").build().toString() : data);

        // The help dialog opens only on overseas builds where the function is supported; elsewhere
        // the method does nothing more after the report.
        if (ZGBaseConfig.isOversea() && FunctionExt.getInstance().isSupport(FunctionType.SHOW_HELP_SHIFT_DIALOG)) {
            JSONObject param = new JSONObject();
            try {
                // If data is not valid JSON, param keeps the empty object created above and the
                // dialog opens with no extra options.
                param = new JSONObject(data);
            } catch (JSONException e) {
                ZGLog.d(TAG, "showCustomerServicePage " + e.getMessage());
            }

            FunctionExt.getInstance().checkAndDoAction(context, FunctionType.SHOW_HELP_SHIFT_DIALOG,
                    param, new ICommonCallback<JSONObject>() {
                        @Override
                        public void onFinished(int i, JSONObject msg) {
                            ZGLog.d(TAG, String.format("SHOW_AI_HELP_DIALOG code:%s data:%s ", i, msg));
                        }
                    });
        }
    }

    /**
     * show the toast text with a long duration
     */

    public static void showLongToast(Context context, String showText) {
        XToast.showToast(context, showText, Toast.LENGTH_LONG);
    }


    public static String getApkExtensionArea(Context context, String data) {
        ZGJsonBuilder builder = new ZGJsonBuilder()
                .add("zone", ZGBaseConfig.getBaseInfo().getRegion());
        return builder.build().toString();
    }


    public static String isMusicDisabled(Context context, String data) {
        // Always answers "0", whatever the input.
        return "0";
    }


    /**
     * Unlike gameBusinessReport, this returns nothing and sends its outcome as
     * RESULT_FOR_GAME_REPORT with ret 1 or 0 and a message. Empty input returns with no event at
     * all.
     */
    public static void reportFromGame(Context context, final String data) {
        ZGJsonBuilder builder = new ZGJsonBuilder();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
        }
        if (json == null) {
            notifyGameReport(builder.addRet(0).addMsg("json 不合法").build());
            return;
        }
        if (StatisticManager.getInstance().supportStatistic()) {
            StatisticManager.getInstance().eventAchieved(context, StatisticsEvent.GAME_REPORT, json);
            notifyGameReport(builder.addRet(1).addMsg("success").build());
        } else {
            notifyGameReport(builder.addRet(0).addMsg("statistic not support").build());
        }
    }

    private static void notifyGameReport(JSONObject json) {
        JNIEvent.onEvent(JNIEvent.RESULT_FOR_GAME_REPORT, json.toString());
    }

    /**
     * 打开google playstore 页面
     *
     * @param context
     * @param params  json格式 {}
     */
    public static void jumpToGooglePlayAppStore(Context context, String params) {
        Intent intent = new Intent();
        JSONObject paramsJson;
        if (TextUtils.isEmpty(params)) {
            paramsJson = new JSONObject();
        } else {
            paramsJson = JSONUtils.string2JSON(params);
        }

        // An empty or missing packageName means the app's own package is opened.
        String packageName = paramsJson.optString("packageName", "");
        if (packageName.isEmpty()) {
            packageName = context.getPackageName();
        }
        Uri uri = null;
        // Only isApplicationDetails true builds a details URI for the package; otherwise the bare
        // "market" URI is used, with no package id.
        if (paramsJson.optBoolean("isApplicationDetails", false)) {
            uri = Uri.parse("market://details?id=" + packageName);
        } else {
            uri = Uri.parse("market");
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Restricts the intent to the store app. If it cannot be resolved, the package limit is
        // dropped and a web details URL is tried instead; if that also fails, nothing opens and
        // nothing is reported.
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setPackage(null);
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            intent.setData(uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(Context context, String data) {
        return ZGSDKBase.getInstance().getUserJson().toString();
    }

    /**
     * 获取授权码：登录用户的 priCode，{"ret":1,"code":...}；未登录时 {"ret":0}
     */
    public static String getAuthorizeCode(Context context, String data) {
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getPriCode())) {
            // The failure reply also has a "msg" field beside "ret":0.
            return new ZGJsonBuilder().add("ret", 0).add("msg", "no authorize code").build().toString();
        }
        return new ZGJsonBuilder().add("ret", 1).add("code", user.getPriCode()).build().toString();
    }

    /**
     * 展示授权码给用户
     */
    public static void showAuthorizeCode(Context context, String data) {
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        // A dialog needs an Activity window, so without one, or without a code, the method returns
        // silently.
        if (user == null || TextUtils.isEmpty(user.getPriCode()) || !(context instanceof Activity)) {
            return;
        }
        // The dialog is built and shown on the main thread because this method may be called from
        // another thread.
        ThreadUtils.runOnMainThread(() -> new AlertDialog.Builder(context)
                .setMessage(user.getPriCode())
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    public static void sendGameShare(Context context, String params) {
        Gson gson = new Gson();
        // Gson maps the JSON keys straight onto ZGShareInfo fields; keys with no matching field
        // are ignored.
        ZGShareInfo zgShareInfo = gson.fromJson(params, ZGShareInfo.class);
        ZGSDK.getInstance().share(context, zgShareInfo, new IShareListener() {

            @Override
            public void onStart(ShareRet shareRet) {

            }

            @Override
            public void onResult(ShareRet shareRet) {
                // Share results reach the engine as ON_SHARE_NOTIFY with flag 1 for a result, 0
                // for an error and 2 for a cancel; onStart sends nothing.
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, handleShareResult(1, shareRet));
            }

            @Override
            public void onError(ShareRet shareRet) {
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, handleShareResult(0, shareRet));
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, handleShareResult(2, shareRet));
            }
        });
    }

    /**
     * 处理分享结果
     */
    private static String handleShareResult(int ret, ShareRet shareRet) {
        // Copies message, transaction and ext from the ShareRet; platform is always 0.
        ZGJsonBuilder builder = new ZGJsonBuilder();
        builder.add("flag", ret).add("desc", shareRet.getMsg()).add("transaction", shareRet.getTransaction()).add("extInfo", shareRet.getExt()).add("platform", 0);
        return builder.build().toString();
    }

    /**
     * 获取应用下载目录
     */
    public static String getDownloadDir(Context context, String data) {
        String path = PathManager.getInstance().getAppDownloadDir().getAbsolutePath();
        Log.d(TAG, "getDownloadDir: " + path);
        return path;
    }


    /**
     * 打开第三方网页链接
     */
    public static void goToThirdApp(final Context context, final String params) {

        if (TextUtils.isEmpty(params)) {
            return;
        }

        if (context == null) {
            return;
        }

        // The parsed values are read inside the main-thread block, so the link is opened on the UI
        // thread. Invalid JSON leaves appName empty and the method returns without opening
        // anything.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZGLog.i(TAG, "show web url = " + params);

                String appName = "";
                String url = "";
                String userid = "";
                String message = "";
                try {
                    JSONObject object = new JSONObject(params);
                    appName = object.optString("appName");
                    url = object.optString("url");
                    userid = object.optString("userId");
                    message = object.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (appName.isEmpty()) {
                    return;
                }

                // Each known app name is checked in turn and other names are ignored. Every branch
                // casts context to Activity.
                if (appName.equals("facebook")) {
                    goToFacebook((Activity) context, userid, url);
                }

                if (appName.equals("twitter")) {
                    goToTwitter((Activity) context, userid, url);
                }

                if (appName.equals("instagram")) {
                    goToInstagram((Activity) context, userid, url);
                }

                if (appName.equals("whatsapp")) {
                    // With no userId, the given URL is opened as it is; with a userId, a chat link
                    // is built from the id and the message.
                    if (TextUtils.isEmpty(userid)) {
                        PlatEX.goToWhatsAppByUrl((Activity) context, url);
                    } else {
                        PlatEX.goToWhatsApp((Activity) context, userid, message);
                    }
                }

            }
        });
    }

    private static void goToWhatsAppByUrl(Activity mActivity, String url) {
        // Any error while opening the URL is caught and dropped, so the caller gets no feedback
        // when nothing opens.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            mActivity.startActivity(intent);


        } catch (Exception e) {

            try {
                Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);

            } catch (Exception e2) {
            }
        }
    }

    private static void goToWhatsApp(Activity mActivity, String userId, String msg) {
        try {
            // Uri.encode escapes the message for the query string; for example, "hi there" becomes
            // "hi%20there". The web link is tried only when no app handles the first link.
            Uri uri = Uri.parse("https://wa.me/" + userId + "?text=" + Uri.encode(msg));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);


        } catch (ActivityNotFoundException e) {

            try {
                Uri uri = Uri.parse("https://web.whatsapp.com/send?phone=" + userId + "&text=" + Uri.encode(msg));
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);


            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private static void goToFacebook(Activity mActivity, String userId, String url) {

        try {
            // Without a userId nothing opens, even when a URL is given.
            if (userId == null || userId.isEmpty()) {
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookUrl(mActivity, userId, url)));
            mActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getFacebookUrl(Activity mActivity, String userId, String url) {
        try {
            // getPackageInfo throws when the app is not installed; the catch then falls through to
            // the page-by-userId link.
            PackageInfo facebookPackageInfo = mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // At or above this versionCode the link wraps the full URL; below it, the link names
            // the page by userId.
            if (facebookPackageInfo != null && facebookPackageInfo.versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + url;
            } else { //older versions of fb app
                return "fb://page/" + userId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "fb://page/" + userId;
    }

    private static void goToTwitter(Activity mActivity, String userId, String url) {

        try {
            Uri uri = Uri.parse(url);
            // The screen name comes from the URL path with every slash removed; for example, path
            // "/name" gives "name".
            String userId2 = uri.getPath().replace("/", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + userId2));
            mActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void goToInstagram(Activity mActivity, String userId, String url) {

        // The profile name is taken from the URL path the same way as for Twitter, and the intent
        // is limited to the Instagram package so it opens in the app.
        Uri uri = Uri.parse("http://instagram.com/_u/" + Uri.parse(url).getPath().replace("/", ""));
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            mActivity.startActivity(likeIng);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void isFbAccessTokenExpired(Context context, String param) {
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        // FunctionExt runs the action by type; the reply JSON is forwarded as
        // SEND_FACEBOOK_TOKEN_STATUS, and the result code is not passed on.
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.IS_FB_TOKEN_EXPIRED, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                JNIEvent.onEvent(JNIEvent.SEND_FACEBOOK_TOKEN_STATUS, msg.toString());
            }
        });
    }


    public static void getFBFriendList(Context context, String param) {
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        // Same pattern as the token check: the friend list JSON is forwarded as
        // GET_FACEBOOK_FRIEND_LIST_RESULT.
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.GET_FB_FRIEND_LIST, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                JNIEvent.onEvent(JNIEvent.GET_FACEBOOK_FRIEND_LIST_RESULT, msg.toString());
            }
        });
    }


    public static void inviteFbFriends(Context context, String param) {
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        // The invite outcome is forwarded as GET_INVITE_FACEBOOK_FRIEND, without its result code.
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.INVITE_FB_FRIEND, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                JNIEvent.onEvent(JNIEvent.GET_INVITE_FACEBOOK_FRIEND, msg.toString());

            }
        });

    }

    public static void getInviteParams(Context context, String param) {
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        // The invite parameters are forwarded as SEND_INVITE_PARAMS.
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.GET_INVITE_PARAMS, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                JNIEvent.onEvent(JNIEvent.SEND_INVITE_PARAMS, msg.toString());
            }
        });
    }

    public static void changeGameVersion(Context context, String params) {
        // Invalid JSON or a missing gameVersion leaves this at 0, and 0 is still written to the
        // game info.
        int gameVersion = 0;
        try {
            JSONObject object = new JSONObject(params);
            gameVersion = object.getInt("gameVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGBaseConfig.getGameInfo().setGameVersion(gameVersion);
    }


    public static void startBind(Context context, String params) {
        JSONObject object = JSONUtils.string2JSON(params);
        // Input with neither key is ignored, so the engine gets no BIND_THIRD_UID_EVENT for it.
        if (object.has("bindstyle") || object.has("sdkName")) {
            //处理直接输入bindstyle渠道的情况
            channelBind(context, object);

        }
    }

    private static void channelBind(Context context, JSONObject object) {
        String channelName = getAdapterBindChannel(object);
        // The bind result string is forwarded to the engine as it is; the code is only logged.
        LoginManager.getInstance().bind(context, channelName, object, new ICommonCallback<String>() {
            @Override
            public void onFinished(int i, String msg) {
                ZGLog.d(TAG, String.format("startBind: code:%s data:%s", i, msg));
                JNIEvent.onEvent(JNIEvent.BIND_THIRD_UID_EVENT, msg);

            }
        });
    }

    /**
     * bindstyle wins over sdkName. For example, {"bindstyle":"X","sdkName":"facebook"} gives "X",
     * and {"sdkName":"Facebook"} gives "FACEBOOK_LOGIN" because the comparison ignores case; any
     * other sdkName is passed through.
     */
    private static String getAdapterBindChannel(JSONObject object) {
        if (object.has("bindstyle")) {
            return object.optString("bindstyle");
        } else if (object.has("sdkName")) {
            if (object.optString("sdkName").equalsIgnoreCase("facebook")) {
                return "FACEBOOK_LOGIN";
            } else {
                return object.optString("sdkName");
            }
        }
        return "";
    }

    /**
     * 查询绑定状态
     */
    public static void checkBindState(Context context, String params) {
        // Always sends the same reply, with ret 1 and an empty sdkName, without looking at any
        // bind state.
        JNIEvent.onEvent(JNIEvent.CHECK_BIND_STATE_EVENT, new ZGJsonBuilder().add("ret", 1).add("sdkName", "").add("msg", "无意义").build().toString());
    }

    /**
     * 解压文件
     */
    public static void unzipFile(Context context, String param) {
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        ZGLog.i(TAG, "unzipFile:" + param);
        if (jsonObject != null) {
            String sourcePath = jsonObject.optString("sourcePath", "");
            String targetPath = jsonObject.optString("targetPath", "");
            File file = new File(sourcePath);
            if (!sourcePath.isEmpty()) {
                // With no targetPath, files are extracted next to the archive; for example, a
                // sourcePath of "/a/b/c.zip" unpacks into "/a/b".
                if (targetPath.isEmpty()) {
                    targetPath = file.getParent();
                }
                try {
                    ZipUtils.unZip(file, targetPath);
                    // ret is sent as the string "1" or "0", not a number, and data carries the
                    // archive's file name.
                    String result = new ZGJsonBuilder().add("ret", "1").add("msg", "unzip success").add("data", file.getName()).build().toString();
                    ZGLog.i(TAG, "unzipFile:" + result);
                    JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE, result);
                } catch (IOException e) {
                    e.printStackTrace();
                    JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE, new ZGJsonBuilder().add("ret", "0").add("msg", "unzip error").add("data", file.getName()).build().toString());
                }
            } else {
                // With an empty sourcePath, data is the name of an empty path, so it is an empty
                // string.
                JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE, new ZGJsonBuilder().add("ret", "0").add("msg", "sourcePath is not null!").add("data", file.getName()).build().toString());
            }
        }
    }

    /**
     * 用户给好评
     */
    public static void guideUserComment(Context context, String data) {
        JSONObject jsonObject = JSONUtils.string2JSON(data);

        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.HW_GUIDE_COMMENT, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                // The result is joined as "code#msg"; for example, code 1 with msg {"x":1} gives
                // 1#{"x":1}. It is only reported and logged, never sent to the engine.
                String info = String.format("%s#%s", i, msg);
                ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.GOOGLE_COMMENT_RESULT, info, null, false);
                ZGLog.d(TAG, "result: " + info);
            }
        });
    }

    /**
     * 自定义的错误堆栈上报
     */
    public static void customErrorStackReport(Context context, String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {

        }
        // Empty or invalid JSON is dropped without any report.
        if (jsonObject == null) {
            return;
        }
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.CUSTOM_ERROR_STACK_REPORT, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int i, JSONObject msg) {
                ZGLog.i("customError", " report success");
            }
        });
    }

    /**
     * Turns a boolean into the "1"/"0" strings that the engine-facing methods return.
     */
    private static String convertStr(boolean ret) {
        return ret ? "1" : "0";
    }


}
