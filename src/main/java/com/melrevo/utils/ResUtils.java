/*
 * Finds resource ids from their names at run time; init stores an application context, used when a
 * call passes no context.
 */
package com.melrevo.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResUtils {

    private static Context sContext;

    private ResUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        Context ctx = context != null ? context : sContext;
        // Returns 0 when no resource of that name and type exists. With no context passed and init
        // never called, ctx is null and this throws.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
