/* Stand-in for Firebase Crashlytics' FirebaseCrashlytics (there is no Firebase project or crash server here): records logs and exceptions and writes one log line per call. */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * Logs and exceptions are only kept in these lists, without limit, and written to logcat; the
     * real Crashlytics sends logs with the next report and exceptions as non-fatal reports.
     */
    private static final List<String> LOGS = new ArrayList<>();
    private static final List<Throwable> EXCEPTIONS = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        synchronized (LOGS) {
            LOGS.add(message);
        }
        Log.i(TAG, "log: " + message);
    }

    /** A null throwable is ignored, with a warning. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException: null throwable ignored");
            return;
        }
        synchronized (EXCEPTIONS) {
            EXCEPTIONS.add(throwable);
        }
        StackTraceElement[] frames = throwable.getStackTrace();
        Log.i(TAG, "recordException: " + throwable.getClass().getName() + ": " + throwable.getMessage()
                + (frames.length > 0 ? " at " + frames[0] : ""));
    }

    /** The messages logged so far, oldest first. */
    public static List<String> getLogs() {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS);
        }
    }

    /** The exceptions recorded so far, oldest first. */
    public static List<Throwable> getRecordedExceptions() {
        synchronized (EXCEPTIONS) {
            return new ArrayList<>(EXCEPTIONS);
        }
    }
}
