package com.lannoria.www.utils;

import android.text.TextUtils;

public class ReportUtils {

    public static String isFixMsg(String version) {
        // Null, empty and the literal "null" all become "".
        if (TextUtils.isEmpty(version) || "null".equals(version)) {
            return "";
        }
        // Replacements run in this order. "@@@" and "___" are replaced once without overlap, so
        // "@@@@" becomes "@@@".
        if (version.contains("=")) {
            version = version.replace("=", ":");
        }
        if (version.contains("@@@")) {
            version = version.replace("@@@", "@@");
        }
        if (version.contains("___")) {
            version = version.replace("___", "__");
        }
        if (version.contains("|")) {
            version = version.replace("|", "#");
        }

        if (version.contains("&")) {
            version = version.replace("&", "_");
        }
        return version;
    }

}
