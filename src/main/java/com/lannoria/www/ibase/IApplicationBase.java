/*
 * Two optional application-level hooks: one when the base context is attached, one when the
 * application is created.
 */
package com.lannoria.www.ibase;

import android.app.Application;
import android.content.Context;

/**
 * Application callbacks fanned out by LifeCycleManager; no-ops by default.
 */
public interface IApplicationBase {
    default void attachBaseContext(Context base) {
    }

    default void onCreate(Application application) {
    }
}
