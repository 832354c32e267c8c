/*
 * Opens a named SharedPreferences file through the given context, private by default; BaseSpNormal
 * and TimelinessSpUtils get their files here.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZGSharedPreferences {

    private ZGSharedPreferences() {
    }

    public static SharedPreferences getSP(Context context, String name) {
        return getSP(context, name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSP(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
