/*
 * Rate-limits calls by key, using one shared map of the last accepted time per key, guarded by the
 * class lock.
 */
package com.melrevo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Throttles repeated calls per key.
 */
public class IntervalsUtils {

    private static final Map<String, Long> LAST_CALLS = new HashMap<>();

    private IntervalsUtils() {
    }

    /**
     * True when the previous accepted call with this key was less than intervalMs ago; otherwise
     * the call is recorded and false is returned.
     */
    public static synchronized boolean withinInterval(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = LAST_CALLS.get(key);
        // A refused call is not recorded, so the window runs from the last accepted call: with
        // 1000 ms, calls at 0, 400 and 1000 give false, true, false.
        if (last != null && now - last < intervalMs) {
            return true;
        }
        LAST_CALLS.put(key, now);
        return false;
    }
}
