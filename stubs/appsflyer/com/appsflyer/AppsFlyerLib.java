/* Stand-in for the AppsFlyer Android SDK's AppsFlyerLib (the SDK is not served here; there is no attribution server): attribution is always organic, events are recorded and logged. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStandIn";
    private static final int ERROR_NOT_STARTED = 40;
    private static final int ERROR_NO_DEV_KEY = 41;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<String> LOGGED = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Every event logged so far, oldest first, as "name {key=value, ...}". */
    public static List<String> getLoggedEvents() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /** The first start of the process answers the conversion listener on the main looper. */
    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        final boolean hasDevKey;
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            listener = conversionListener;
            hasDevKey = !TextUtils.isEmpty(devKey);
        }
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        final boolean firstLaunch = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).apply();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!hasDevKey) {
                listener.onConversionDataFail("no dev key");
                return;
            }
            Map<String, Object> data = new HashMap<>();
            // Attribution is always Organic with only these two keys, unlike the real SDK, which
            // fetches conversion data from its server and can report Non-organic with campaign
            // fields.
            data.put("af_status", "Organic");
            data.put("is_first_launch", firstLaunch);
            listener.onConversionDataSuccess(data);
        });
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues, null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        String event = eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues).toString());
        boolean ready;
        boolean hasDevKey;
        String customer;
        synchronized (this) {
            ready = started;
            hasDevKey = !TextUtils.isEmpty(devKey);
            customer = customerUserId;
        }
        // Events are only kept in this in-memory list and written to logcat, never sent anywhere,
        // unlike the real SDK, which uploads them.
        synchronized (LOGGED) {
            LOGGED.add(event);
        }
        Log.i(TAG, "AppsFlyer event " + event + " customer " + customer);
        if (listener == null) {
            return;
        }
        if (!hasDevKey) {
            listener.onError(ERROR_NO_DEV_KEY, "no dev key");
        } else if (!ready) {
            listener.onError(ERROR_NOT_STARTED, "not started");
        } else {
            listener.onSuccess();
        }
    }
}
