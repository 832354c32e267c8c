/*
 * Application entry point that forwards both start-up callbacks to InitApplication after the
 * framework's own handling.
 */
package com.lannoria.www.sdkcompose;

import android.app.Application;
import android.content.Context;

/**
 * APP统一入口
 */
public class ZGApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first so the base context is attached before the modules use it.
        InitApplication.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InitApplication.getInstance().onCreate(this);
    }

}
