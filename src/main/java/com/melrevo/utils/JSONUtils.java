/*
 * Parses text into a JSONObject for callers that test for null rather than catch JSONException;
 * text whose top level is not an object also gives null.
 */
package com.melrevo.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The parsed object, or null for null, empty or invalid text.
     */
    public static JSONObject string2JSON(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
