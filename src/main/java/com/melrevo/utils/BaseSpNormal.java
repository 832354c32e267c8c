/*
 * Hands out SpNormal wrappers over SharedPreferences files opened through ZGSharedPreferences.
 * Each getSP call builds a new wrapper, and every read and write goes straight to the wrapped
 * file, so wrappers for the same name see the same data.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by name. The "Immediately" writes commit, the others apply.
 */
public class BaseSpNormal {

    private static final BaseSpNormal INSTANCE = new BaseSpNormal();

    private BaseSpNormal() {
    }

    public static BaseSpNormal getInstance() {
        return INSTANCE;
    }

    public SpNormal getSP(Context context, String name) {
        return getSP(context, name, Context.MODE_PRIVATE);
    }

    public SpNormal getSP(Context context, String name, int mode) {
        return new SpNormal(ZGSharedPreferences.getSP(context, name, mode));
    }

    public static class SpNormal {
        private final SharedPreferences sp;

        SpNormal(SharedPreferences sp) {
            this.sp = sp;
        }

        public void saveString(String key, String value) {
            // apply returns at once and writes in the background; a null value removes the key,
            // since putString treats null that way.
            sp.edit().putString(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public void saveIntImmediately(String key, int value) {
            // commit writes before returning, so it blocks the calling thread; its success result
            // is dropped.
            sp.edit().putInt(key, value).commit();
        }

        public int getInt(String key, int defValue) {
            return sp.getInt(key, defValue);
        }

        public boolean contains(String key) {
            // True for a key of any stored type, not only keys written through this wrapper.
            return sp.contains(key);
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }

        public void removeImmediately(String key) {
            sp.edit().remove(key).commit();
        }
    }
}
