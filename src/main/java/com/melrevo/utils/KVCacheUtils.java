/*
 * Stores strings in named spaces, each kept in a SharedPreferences file named zg_kv_ plus the
 * space. Nothing works until init supplies a context: before that, writes return false, reads
 * return null and key lists come back empty. Writes and removals use commit, so they are finished
 * when the call returns.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Persistent key-value store in named spaces (one SharedPreferences file each). Safe to use from
 * several threads.
 */
public class KVCacheUtils {

    private static final String SPACE_PREFIX = "zg_kv_";
    private static final KVCacheUtils INSTANCE = new KVCacheUtils();
    /**
     * Volatile, so a context set by init on one thread is seen by calls on others; the application
     * context is kept when there is one.
     */
    private volatile Context mContext;

    private KVCacheUtils() {
    }

    public static KVCacheUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences space(String space) {
        Context context = mContext;
        return context == null ? null : context.getSharedPreferences(SPACE_PREFIX + space, Context.MODE_PRIVATE);
    }

    /**
     * @return false when the store is not initialised or the write fails
     */
    public boolean saveData(String space, String key, String value) {
        SharedPreferences sp = space(space);
        return sp != null && sp.edit().putString(key, value).commit();
    }

    public String getValue(String space, String key) {
        SharedPreferences sp = space(space);
        return sp == null ? null : sp.getString(key, null);
    }

    public void removeKey(String space, String key) {
        SharedPreferences sp = space(space);
        if (sp != null) {
            sp.edit().remove(key).commit();
        }
    }

    public void removeKeys(String space, String[] keys) {
        SharedPreferences sp = space(space);
        if (sp == null || keys == null) {
            return;
        }
        // One editor and one commit remove all the keys together.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Keys in ascending order; numeric keys (such as nanoTime stamps) sort by value, so the oldest
     * comes first.
     */
    public List<String> getKeys(String space) {
        SharedPreferences sp = space(space);
        List<String> keys = new ArrayList<>();
        if (sp != null) {
            keys.addAll(sp.getAll().keySet());
        }
        // Length first, then text order: for non-negative integers without leading zeros this is
        // numeric order, so ["100", "20", "3"] becomes ["3", "20", "100"].
        keys.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        return keys;
    }

    /**
     * Total number of characters stored in the space.
     */
    public int mapSize(String space) {
        SharedPreferences sp = space(space);
        int size = 0;
        if (sp != null) {
            for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
                // Only values are counted, not keys; a value that is not a string counts by its
                // text, so the int 123 adds 3.
                size += String.valueOf(entry.getValue()).length();
            }
        }
        return size;
    }
}
