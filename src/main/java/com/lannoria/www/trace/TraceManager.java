/*
 * Registers lifecycle callbacks that copy the launching intent into a JSON string held in a static
 * field. Only activity creation is used, and the other callbacks are empty. The string starts as
 * "{}", which marks that nothing has been recorded and lets the first created activity record
 * without further checks. After that, only activities opened with intent data replace it.
 */
package com.lannoria.www.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Records why the app was started: the intent of the first activity, and of later deep links
 * (its action, data URL and referrer).
 */
public class TraceManager {

    /**
     * volatile because onActivityCreated writes the value on the main thread, while getStartReason
     * may be called from any thread.
     */
    private static volatile String sStartReason = "{}";

    private TraceManager() {
    }

    /**
     * Must run before the first activity is created. Otherwise that launch is missed, and a later
     * activity without data may be recorded in its place.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                // savedInstanceState is null only on a fresh creation, so an activity recreated
                // from saved state is not taken as a new start. For example, a launch from the
                // icon records its activity, a later deep link with a data URL overwrites it, and
                // a plain activity started afterwards does not.
                if (savedInstanceState == null && intent != null && ("{}".equals(sStartReason) || intent.getData() != null)) {
                    record(activity, intent);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void record(Activity activity, Intent intent) {
        JSONObject reason = new JSONObject();
        try {
            reason.put("activity", activity.getClass().getName());
            // A missing action, data URL or referrer is stored as "", so every key is always
            // present.
            reason.put("action", intent.getAction() == null ? "" : intent.getAction());
            reason.put("url", intent.getDataString() == null ? "" : intent.getDataString());
            reason.put("referrer", activity.getReferrer() == null ? "" : activity.getReferrer().toString());
        } catch (Exception ignored) {
        }
        // Written even if a put failed, keeping whatever keys were added before the failure.
        sStartReason = reason.toString();
    }

    /**
     * JSON text with activity, action, url and referrer of the start; "{}" before any activity.
     */
    public static String getStartReason() {
        return sStartReason;
    }
}
