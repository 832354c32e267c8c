/*
 * Listener contract with one default no-op per forwarded activity callback. Each callback takes
 * the activity, so one listener can serve several activities.
 */
package com.lannoria.www.ibase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity callbacks fanned out by LifeCycleManager. All are no-ops by default, so a listener
 * overrides only what it needs.
 */
public interface IActivityBase {
    /**
     * GameSDKJava forwards this after the engine has been created and initialised.
     */
    default void onCreate(Activity activity) {
    }

    default void onStart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * This and onRequestPermissionsResult receive the raw request codes, so each listener has to
     * ignore codes it did not issue.
     */
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
