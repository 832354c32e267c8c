/*
 * String helpers that never throw: an MD5 hex digest and a lenient int parse.
 */
package com.melrevo.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null or empty input.
     */
    public static String md5Str(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte positive, and %02x pads to two digits,
                // so each byte gives exactly two characters: -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 0 when the text is not an int.
     */
    public static int parseInt(String text) {
        try {
            // " 42 " gives 42. Null, "12.5" and values beyond the int range such as "2147483648"
            // all throw and give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
