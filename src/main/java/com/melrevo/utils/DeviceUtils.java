/*
 * Converts dp to pixels by passing the call to AndroidUtils.dip2px with the given context.
 */
package com.melrevo.utils;

import android.content.Context;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return AndroidUtils.dip2px(context, dp);
    }
}
