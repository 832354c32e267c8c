package com.melrevo.security;

import android.text.TextUtils;

public class AESUtils {
    /**
     * Default password for the one-argument overloads. Data encrypted with it decrypts only with
     * the same value.
     */
    private static final String tmp = "YOUR_AES_PASSWORD";

    public static String encryptByKey(String listBean, String key) {
        // An empty or null input returns null without encrypting.
        if (TextUtils.isEmpty(listBean)) {
            return null;
        }
        return AESGCM.encryptData(listBean, key);
    }

    public static String encryptByKey(String listBean) {
        if (TextUtils.isEmpty(listBean)) {
            return null;
        }
        return AESGCM.encryptData(listBean, tmp);
    }

    public static String decryptByKey(String encryptValue, String key) {
        // Only null is rejected here. An empty string fails the length check in decryptData and
        // yields null.
        if (encryptValue == null) {
            return null;
        }
        return AESGCM.decryptData(encryptValue, key);
    }

    public static String decryptByKey(String encryptValue) {
        if (encryptValue == null) {
            return null;
        }
        return AESGCM.decryptData(encryptValue, tmp);
    }
}
