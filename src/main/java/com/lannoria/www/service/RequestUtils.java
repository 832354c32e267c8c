/*
 * Builds a fresh map of common fields on each call from ZGBaseConfig, build info, the app context
 * and the logged-in user, then merges it into the caller's map with putIfAbsent. Both append
 * methods change and return the map they are given. appendBaseNoSensitiveParams uses the same set
 * without deviceId and userId.
 */
package com.lannoria.www.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Common request parameters: app, channel, versions and device facts. Values the caller already
 * set are kept.
 */
public class RequestUtils {

    private RequestUtils() {
    }

    public static HashMap<String, Object> appendBaseParams(HashMap<String, Object> params) {
        Map<String, String> base = baseParams(true);
        for (Map.Entry<String, String> entry : base.entrySet()) {
            // putIfAbsent leaves a caller's key untouched even when the base holds a different
            // value. For example, a caller gameId "7" stays "7".
            params.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * The same without the device and user ids.
     */
    public static Map<String, String> appendBaseNoSensitiveParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : baseParams(false).entrySet()) {
            params.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Everything is read again on each call, so a changed config, network type or login is picked
     * up by the next request.
     */
    private static Map<String, String> baseParams(boolean withIds) {
        Map<String, String> base = new HashMap<>();
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        Context context = ZGSDKBase.getInstance().getApplicationContext();
        putIfSet(base, "appId", info.getAppId());
        base.put("gameId", String.valueOf(ZGBaseConfig.getGameInfo().getGameId()));
        base.put("gameVersion", String.valueOf(ZGBaseConfig.getGameInfo().getGameVersion()));
        // channel and sdkVersion are put as returned, even when null or empty. The putIfSet
        // fields, by contrast, are left out when empty.
        base.put("channel", ZGBaseConfig.getChannel());
        base.put("sdkVersion", ZGBaseConfig.getSdkVersion());
        putIfSet(base, "zone", info.getRegion());
        putIfSet(base, "package_type", info.getPackageType());
        base.put("osInfo", "Android " + Build.VERSION.RELEASE);
        putIfSet(base, "mfr", Build.MANUFACTURER);
        putIfSet(base, "device", Build.MODEL);
        // Without an application context, the apkVersion, network and deviceId fields are left
        // out.
        if (context != null) {
            putIfSet(base, "apkVersion", AndroidUtils.getVersionName(context));
            putIfSet(base, "network", AndroidUtils.getNetworkTypeName(context));
        }
        if (withIds) {
            if (context != null) {
                putIfSet(base, "deviceId", ZGAndroidUtils.matchUserTag(context));
            }
            // userId is added only while a user is logged in and has a non-empty id.
            ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
            if (user != null) {
                putIfSet(base, "userId", user.getUserId());
            }
        }
        return base;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither one creates a key.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
