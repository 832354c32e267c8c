/*
 * Caches the Google advertising ID in a static field. A worker thread fills it from shared
 * preferences or, failing that, from the ad ID client, and saves that answer to preferences.
 * Readers get the cached value without blocking.
 */
package com.lannoria.googleplay;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZGSharedPreferences;

public class AdvertisingIdTools {
    private static final String GAID_SP_TAG = "ZG-GAID";
    private static String GAID;
    private static final String GAID_KEY = "google-ads-id";

    public static void initGaid(Context context) {
        ThreadUtils.runOnWorkThread(() -> {
            try {
                if (TextUtils.isEmpty(GAID)) {
                    GAID = ZGSharedPreferences.getSP(context, GAID_SP_TAG).getString(GAID_KEY, "");
                }

                if (TextUtils.isEmpty(GAID)) {
                    GAID = ZGAdvertisingIdClient.getGoogleAdId(context);
                    ZGSharedPreferences.getSP(context, GAID_SP_TAG).edit().putString(GAID_KEY, GAID).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static String gAdvertisingID(Context context) {
        if (null == GAID) {
            initGaid(context);
            // Does not wait for the worker thread, so a caller arriving before the fill gets an
            // empty string.
            return "";
        } else {
            return GAID;
        }
    }
}
