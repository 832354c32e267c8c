/*
 * Keeps two ids in static fields, so each is looked up once per process: the Android ID read from
 * system settings, and an install id that is generated once and stored through KVCacheUtils.
 */
package com.melrevo.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and install identifiers.
 */
public class CUidTools {

    private static final String ID_SPACE = "zg_cuid";
    private static final String ID_KEY = "lch";
    /**
     * Volatile, so a value set on one thread is seen on others; both fields stay empty until a
     * read succeeds.
     */
    private static volatile String sAndroidId;
    private static volatile String sLch;

    private CUidTools() {
    }

    public static String androidId(Context context) {
        return androidId(context, true);
    }

    /**
     * With allowRefresh false (the app is in the background) only the value read before is
     * returned.
     */
    public static String androidId(Context context, boolean allowRefresh) {
        // Only an empty cache triggers a read, so a null or empty ANDROID_ID is read again by a
        // later call that allows refresh.
        if (TextUtils.isEmpty(sAndroidId) && allowRefresh && context != null) {
            try {
                sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }
        return sAndroidId == null ? "" : sAndroidId;
    }

    /**
     * Install id: made once, kept in the KV store, the same for the life of the install.
     */
    public static synchronized String getLch() {
        // Synchronized, so two first callers cannot each make a UUID and save different ids. If
        // KVCacheUtils has no context yet, getValue gives null and saveData fails, so the id lives
        // only in memory for this process.
        if (TextUtils.isEmpty(sLch)) {
            String saved = KVCacheUtils.getInstance().getValue(ID_SPACE, ID_KEY);
            if (TextUtils.isEmpty(saved)) {
                // A UUID without its dashes is 32 hex characters.
                saved = UUID.randomUUID().toString().replace("-", "");
                KVCacheUtils.getInstance().saveData(ID_SPACE, ID_KEY, saved);
            }
            sLch = saved;
        }
        return sLch;
    }

    /**
     * Per-install customer user id.
     */
    public static String gccUid(Context context) {
        return getLch();
    }
}
