/*
 * Stand-in for the ad SDK that AdManager loads by name (com.lannoria.aproxy.ATrigger). There is no ad network here:
 * once initAd has run, every ad type the SDK knows (1 banner, 2/8 interstitial, 4 video) counts as loaded; a
 * display is shown at once and reported (adEventCode 1), a removal closes it (adEventCode 3). Answers come on the
 * main looper, as an ad SDK's do.
 */
package com.lannoria.aproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.zgsdk.aproxy.IAProxy;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATrigger implements IAProxy {

    private static final String TAG = "ATrigger";
    private static final ATrigger INSTANCE = new ATrigger();

    private boolean initialised;
    private final Map<String, String> shown = new HashMap<>();

    private ATrigger() {
    }

    public static ATrigger getInstance() {
        return INSTANCE;
    }

    @Override
    public void buildAdConfig(String config) {
        Log.i(TAG, "ad config: " + config);
    }

    @Override
    public void initApp(Application application) {
        Log.i(TAG, "initApp");
    }

    @Override
    public boolean isCloseAllAdvert(Context context) {
        return false;
    }

    @Override
    public void initAd(Activity activity) {
        initialised = true;
    }

    @Override
    public boolean isAdTypeCacheSucceed(int adType) {
        return initialised && knownType(adType);
    }

    private static boolean knownType(int adType) {
        return adType == 1 || adType == 2 || adType == 4 || adType == 8;
    }

    private static JSONObject placement(JSONObject params) {
        JSONObject extra = new JSONObject();
        try {
            String placementId = params == null ? "" : params.optString("placementId");
            extra.put("placementId", placementId);
            extra.put("placementSubId", placementId + "_1");
            JSONObject callbackExtra = params == null ? null : params.optJSONObject("callbackExtra");
            extra.put("callbackExtra", callbackExtra == null ? new JSONObject() : callbackExtra);
        } catch (Exception ignored) {
        }
        return extra;
    }

    private static void answer(IAProxyCallBack callBack, int code, int adType, JSONObject extra, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onFinish(code, adType, extra, data));
    }

    private static JSONObject event(int adEventCode, String msg, String serialNum) {
        JSONObject data = new JSONObject();
        try {
            data.put("adEventCode", adEventCode).put("msg", msg).put("serialNum", serialNum);
        } catch (Exception ignored) {
        }
        return data;
    }

    @Override
    public void checkAdState(Context context, JSONObject params, IAProxyCallBack callBack) {
        int adType = params == null ? 0 : params.optInt("appAdTypes");
        JSONObject extra = placement(params);
        boolean ready = isAdTypeCacheSucceed(adType) && !TextUtils.isEmpty(extra.optString("placementId"));
        answer(callBack, ready ? 1 : 2, adType, extra, ready ? null : "no ad loaded for type " + adType);
    }

    @Override
    public void displayAd(Context context, JSONObject params, IAProxyCallBack callBack) {
        int adType = params == null ? 0 : params.optInt("appAdTypes");
        JSONObject extra = placement(params);
        String placementId = extra.optString("placementId");
        if (!isAdTypeCacheSucceed(adType) || TextUtils.isEmpty(placementId)) {
            answer(callBack, 0, adType, extra, "no ad loaded for type " + adType);
            return;
        }
        String serialNum = UUID.randomUUID().toString().substring(0, 8);
        shown.put(placementId, serialNum);
        answer(callBack, 1, adType, extra, event(1, "success", serialNum));
    }

    @Override
    public void removeAd(Context context, JSONObject params, IAProxyCallBack callBack) {
        int adType = params == null ? 0 : params.optInt("appAdTypes");
        JSONObject extra = placement(params);
        String serialNum = shown.remove(extra.optString("placementId"));
        if (serialNum == null) {
            answer(callBack, 0, adType, extra, "nothing shown");
        } else {
            answer(callBack, 1, adType, extra, event(3, "closed", serialNum));
        }
    }

    @Override
    public void registerAdEvent(Context context, JSONObject params) {
        Log.i(TAG, "registerAdEvent " + params);
    }

    @Override
    public void clickNativeJsonAd(Context context, String params) {
        Log.i(TAG, "clickNativeJsonAd " + params);
    }

    /**
     * State of the ads as JSON text: whether they are initialised and which placements show.
     */
    @Override
    public String getAdInfo(Context context, String params) {
        try {
            return new JSONObject().put("init", initialised).put("shown", new JSONObject(shown)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
