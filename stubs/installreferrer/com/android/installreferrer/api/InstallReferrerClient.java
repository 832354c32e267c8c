/* Stand-in for the Play Install Referrer library's InstallReferrerClient (served only from Google's Maven; there is no Play Store here): the referrer is the one the installing store left in the app's SharedPreferences "install_referrer_stand_in". */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    private static final String PREFS = "install_referrer_stand_in";
    private static final String KEY = "referrer";

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    private final Context context;
    private volatile boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** What the installing store would pass, for tests; null clears it. */
    public static void setInstallReferrer(Context context, String referrer) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, referrer).commit();
    }

    /** Connects and answers OK on the main looper. */
    public void startConnection(InstallReferrerStateListener listener) {
        // This always answers OK and never calls onInstallReferrerServiceDisconnected; the real
        // client binds to the Play Store's service and may answer SERVICE_UNAVAILABLE or
        // FEATURE_NOT_SUPPORTED.
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, ""));
    }
}
