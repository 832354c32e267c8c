/* Stand-in for the Facebook Android SDK's AppEventsLogger (the SDK is not served here; there is no Facebook server): records each event and logs it. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {

    private static final String TAG = "FacebookAppEvents";
    private static final List<String> LOGGED = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Every event logged so far, oldest first, e.g. "AchievementEarned {level=1}" or "purchase 1.99 USD". */
    public static List<String> getLoggedEvents() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(parameters.get(key));
            }
        }
        record(eventName + " " + sb.append('}'));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        if (purchaseAmount == null || currency == null) {
            Log.w(TAG, "purchaseAmount and currency cannot be null");
            return;
        }
        record("purchase " + BigDecimal.valueOf(purchaseAmount.doubleValue()).toPlainString()
                + " " + currency.getCurrencyCode());
    }

    /**
     * Keeps the event only in memory and the system log, where the SDK queues events and sends
     * them to Facebook.
     */
    private void record(String event) {
        synchronized (LOGGED) {
            LOGGED.add(event);
        }
        Log.i(TAG, "FB AppEvent " + event);
    }
}
