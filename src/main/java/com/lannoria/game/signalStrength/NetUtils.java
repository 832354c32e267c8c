/*
 * Maps the device's connectivity to the three integer network codes that signal readings use.
 */
package com.lannoria.game.signalStrength;

import android.content.Context;

import com.melrevo.utils.AndroidUtils;

public class NetUtils {

    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;

    private NetUtils() {
    }

    /**
     * 1 no network, 2 Wi-Fi, 3 cellular.
     */
    public static int getNetworkType(Context context) {
        // Connectivity is checked first, so any connected link that is not Wi-Fi counts as
        // cellular.
        if (!AndroidUtils.isConnected(context)) {
            return NETWORK_NONE;
        }
        return AndroidUtils.isWifiConnected(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
