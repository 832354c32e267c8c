/*
 * Wraps android.util.Base64 so callers get empty results instead of exceptions, and fixes the text
 * encoding for the String overloads.
 */
package com.melrevo.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 without line breaks. No method throws: bad input gives "" or an empty array.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        // Text is taken as UTF-8 bytes, so encode("hi") gives "aGk="; null gives "" without
        // reaching the byte encoder.
        return text == null ? "" : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * Null text, undecodable text (an empty array) and an unknown charset name all end as "", so
     * an empty result cannot tell these cases apart.
     */
    public static String decode(String text, String charsetName) {
        try {
            return new String(decode(text), Charset.forName(charsetName));
        } catch (Exception e) {
            return "";
        }
    }
}
