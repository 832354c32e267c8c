/*
 * Activity lifecycle, configuration, intent, focus and permission-result hooks, each receiving the
 * Activity followed by the usual callback arguments. Every method has an empty default body, so an
 * implementer overrides only the hooks it needs and the rest do nothing.
 */
package com.lannoria.fecore.ibase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

//activity 生命周期&& 权限回调
public interface IActivityWrap {
    default void onActivityResultWrap(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onConfigurationChangedWrap(Activity activity, Configuration newConfig) {
    }

    default void onCreateWrap(Activity activity) {
    }

    default void onDestroyWrap(Activity activity) {
    }

    default void onNewIntentWrap(Activity activity, Intent intent) {
    }

    default void onPauseWrap(Activity activity) {
    }

    /**
     * permissions[] is the C-style form of String[] permissions.
     */
    default void onRequestPermissionsResultWrap(Activity activity, int requestCode, String permissions[], int[] grantResults) {
    }

    default void onRestartWrap(Activity activity) {
    }

    default void onResumeWrap(Activity activity) {
    }

    default void onStartWrap(Activity activity) {
    }

    default void onStopWrap(Activity activity) {
    }

    default void onWindowFocusChangedWrap(Activity activity, boolean hasFocus) {
    }
}
