/*
 * Contract of an ad implementation. It covers configuration, app and activity setup, cache and
 * state checks, showing and removing ads, event registration, clicks on native JSON ads and info
 * lookup. Parameters travel as a JSONObject or a String, and async results come back through
 * IAProxyCallBack.
 */
package com.lannoria.zgsdk.aproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * The ad SDK, reached through AdManager.instance. Requests carry placementId, appAdTypes
 * (1 banner, 2/8 interstitial, 4 video) and, for display, the rect and design sizes.
 */
public interface IAProxy {
    void buildAdConfig(String config);

    void initApp(Application application);

    boolean isCloseAllAdvert(Context context);

    void initAd(Activity activity);

    boolean isAdTypeCacheSucceed(int adType);

    void checkAdState(Context context, JSONObject params, IAProxyCallBack callBack);

    void displayAd(Context context, JSONObject params, IAProxyCallBack callBack);

    void removeAd(Context context, JSONObject params, IAProxyCallBack callBack);

    void registerAdEvent(Context context, JSONObject params);

    void clickNativeJsonAd(Context context, String params);

    String getAdInfo(Context context, String params);
}
