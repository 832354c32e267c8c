/*
 * Cleans a message for reporting: null, empty or "null" becomes empty, and characters such as '=',
 * '|' and '&' are swapped for substitutes.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;

public class ReportUtils {

    public static String fixMsg(String msg) {
        // A null or empty message, or the literal text "null", becomes an empty string.
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            return "";
        }
        // Each replacement runs once, left to right, without overlap. For example, "a=b|c&d"
        // becomes "a:b#c_d", and "____" becomes "___".
        if (msg.contains("=")) {
            msg = msg.replace("=", ":");
        }
        if (msg.contains("@@@")) {
            msg = msg.replace("@@@", "@@");
        }
        if (msg.contains("___")) {
            msg = msg.replace("___", "__");
        }
        if (msg.contains("|")) {
            msg = msg.replace("|", "#");
        }

        if (msg.contains("&")) {
            msg = msg.replace("&", "_");
        }
        return msg;
    }

}
