/*
 * Static helper around Play services' AdvertisingIdClient; any failure of the lookup is thrown to
 * the caller.
 */
package com.lannoria.googleplay;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id of the device; "" when the user limits ad tracking. Call it off the
 * main thread.
 */
public class ZGAdvertisingIdClient {

    private ZGAdvertisingIdClient() {
    }

    public static String getGoogleAdId(Context context) throws Exception {
        // getAdvertisingIdInfo blocks on a Play services call, which is why this must not run on
        // the main thread.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info.isLimitAdTrackingEnabled() ? "" : info.getId();
    }
}
