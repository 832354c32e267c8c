/* Stand-in for the Helpshift Android SDK (not served from Maven Central; there is no Helpshift server here): the help screens are activities opened by Intent. */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Helpshift {

    public static final String ACTION_FAQS = "com.helpshift.stand_in.FAQS";
    public static final String ACTION_FAQ = "com.helpshift.stand_in.FAQ";
    public static final String ACTION_CONVERSATION = "com.helpshift.stand_in.CONVERSATION";

    private static final String TAG = "Helpshift";

    private static String platformId;
    private static String domain;
    private static String userId;

    private Helpshift() {
    }

    /** Throws IllegalArgumentException when the platform id or the domain is empty. */
    public static synchronized void install(Application application, String platformId, String domain,
                                            Map<String, Object> config) {
        if (TextUtils.isEmpty(platformId) || TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("Helpshift install needs a platform id and a domain");
        }
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
        Log.i(TAG, "installed " + platformId + "@" + domain + " for " + application.getPackageName());
    }

    /** Succeeds only after install and with a non-empty "userId". */
    public static synchronized boolean login(Map<String, String> userData) {
        String id = userData == null ? null : userData.get("userId");
        if (platformId == null || TextUtils.isEmpty(id)) {
            return false;
        }
        userId = id;
        return true;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, ACTION_FAQS, null, config);
    }

    public static void showSingleFAQ(Activity activity, String publishId, Map<String, Object> config) {
        show(activity, ACTION_FAQ, publishId, config);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, ACTION_CONVERSATION, null, config);
    }

    private static void show(Activity activity, String action, String publishId, Map<String, Object> config) {
        Intent intent = new Intent(action);
        synchronized (Helpshift.class) {
            if (platformId == null) {
                Log.e(TAG, "Helpshift is not installed; " + action + " not shown");
                return;
            }
            intent.putExtra("platform_id", platformId);
            intent.putExtra("domain", domain);
            if (userId != null) {
                intent.putExtra("user_id", userId);
            }
        }
        if (publishId != null) {
            intent.putExtra("publish_id", publishId);
        }
        intent.putExtra("config", new JSONObject(config == null ? new HashMap<>() : config).toString());
        // The help screen is whichever activity answers the action; with none, startActivity
        // throws ActivityNotFoundException, whereas the real SDK opens its own screens.
        activity.startActivity(intent);
    }
}
