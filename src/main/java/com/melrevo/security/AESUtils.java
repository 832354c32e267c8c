/*
 * Null-checking wrappers over AESGCM. Encryption returns null for null or empty input without
 * calling AESGCM, while decryption returns null only for null input. The one-argument overloads
 * use the fixed DEFAULT_PASSWORD, so their output decrypts only with that same password.
 */
package com.melrevo.security;

import android.text.TextUtils;

public class AESUtils {
    private static final String DEFAULT_PASSWORD = "YOUR_AES_PASSWORD";

    public static String encryptByKey(String data, String key) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return AESGCM.encryptData(data, key);
    }

    public static String encryptByKey(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return AESGCM.encryptData(data, DEFAULT_PASSWORD);
    }

    /**
     * An empty string gets past this check, then AESGCM finds it shorter than 44 bytes and returns
     * null.
     */
    public static String decryptByKey(String encryptValue, String key) {
        if (encryptValue == null) {
            return null;
        }
        return AESGCM.decryptData(encryptValue, key);
    }

    public static String decryptByKey(String encryptValue) {
        if (encryptValue == null) {
            return null;
        }
        return AESGCM.decryptData(encryptValue, DEFAULT_PASSWORD);
    }
}
