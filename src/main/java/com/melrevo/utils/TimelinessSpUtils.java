/*
 * Caches a string per tag in the ZG_TIMELINESS preferences file and keeps the refresh time under
 * the tag plus _time, so tag cfg uses the keys cfg and cfg_time. Value and time are written
 * separately, and validCacheValue never looks at the time.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A cached value per tag with the time it was refreshed.
 */
public class TimelinessSpUtils {

    private static final String SP_NAME = "ZG_TIMELINESS";
    private static final String TIME_SUFFIX = "_time";
    private static final TimelinessSpUtils INSTANCE = new TimelinessSpUtils();

    private TimelinessSpUtils() {
    }

    public static TimelinessSpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return ZGSharedPreferences.getSP(context, SP_NAME);
    }

    /**
     * True when the tag was never refreshed or its refresh is more than the given seconds old.
     */
    public boolean timeExpired(Context context, String tag, int seconds) {
        long time = sp(context).getLong(tag + TIME_SUFFIX, 0);
        // seconds * 1000L is computed as a long, so large limits cannot overflow an int. Refreshed
        // at 10000 with 60 seconds, the value is not expired at 70000 but is at 70001.
        return time == 0 || System.currentTimeMillis() - time > seconds * 1000L;
    }

    public String validCacheValue(Context context, String tag) {
        return sp(context).getString(tag, "");
    }

    public void refreshCacheTime(Context context, String tag) {
        sp(context).edit().putLong(tag + TIME_SUFFIX, System.currentTimeMillis()).apply();
    }

    public void saveCacheValue(Context context, String tag, String value) {
        sp(context).edit().putString(tag, value).apply();
    }
}
