/*
 * Encrypts strings with a key derived from a password, using AES-256 in GCM mode. For each
 * encryption a fresh random 16-byte salt feeds PBKDF2-HMAC-SHA256 to get the key, and a random
 * 12-byte IV plus a 128-bit tag configure the cipher. The output is Base64 (no line wrapping) of
 * salt, then IV, then ciphertext with the tag. decryptData splits that same layout, derives the
 * key again from the stored salt, and lets GCM verify the tag. Any failure is printed and returns
 * null instead of throwing.
 */
package com.melrevo.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESGCM {
    private static final int PBKDF2_ITERATIONS = 1000;
    /**
     * Given in bytes; deriveKey multiplies by 8 because PBEKeySpec takes the key length in bits.
     */
    private static final int AES_KEY_SIZE_BYTES = 32; // AES-256
    private static final String AES_GCM_NO_PADDING = "AES/GCM/NoPadding";
    private static final int SALT_LENGTH = 16;
    private static final int GCM_IV_LENGTH = 12;
    /**
     * GCM appends this tag to the ciphertext; GCMParameterSpec wants bits, so 16 × 8 = 128.
     */
    private static final int GCM_TAG_LENGTH = 16; // 16 字节 (128 位)

    private static byte[] deriveKey(String password, byte[] salt) throws Exception {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, AES_KEY_SIZE_BYTES * 8);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).getEncoded();
    }

    private static byte[] generateIV() {
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A new SecureRandom on each call; salt and IV come from separate draws, so repeated
        // encryptions of the same text differ.
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return iv;
    }

    private static byte[] generateSalt() {
        byte[] salt = new byte[SALT_LENGTH];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }

    public static String encryptData(String data, String password) {
        try {
            byte[] salt = generateSalt(); // 随机生成 Salt
            byte[] derivedKey = deriveKey(password, salt); // 从密码和 Salt 派生密钥
            SecretKey key = new SecretKeySpec(derivedKey, "AES");

            byte[] iv = generateIV();
            GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);

            Cipher cipher = Cipher.getInstance(AES_GCM_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);

            byte[] plainText = data.getBytes(StandardCharsets.UTF_8);
            byte[] cipherText = cipher.doFinal(plainText);

            // Example: "hello" is 5 UTF-8 bytes, giving 5 + 16 = 21 bytes of ciphertext and tag,
            // so 16 + 12 + 21 = 49 bytes, which Base64-encodes to 68 characters.
            byte[] encryptedData = new byte[salt.length + iv.length + cipherText.length];
            System.arraycopy(salt, 0, encryptedData, 0, salt.length);
            System.arraycopy(iv, 0, encryptedData, salt.length, iv.length);
            System.arraycopy(cipherText, 0, encryptedData, salt.length + iv.length, cipherText.length);

            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptData(String encryptedData, String password) {
        try {
            byte[] encryptedDataBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
            // The minimum is 16 + 12 + 16 = 44 bytes, exactly what an empty plaintext produces;
            // anything shorter cannot hold a tag.
            if (encryptedDataBytes.length < SALT_LENGTH + GCM_IV_LENGTH + GCM_TAG_LENGTH) {
                throw new IllegalArgumentException("Invalid encrypted data length");
            }
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[GCM_IV_LENGTH];
            // This slice still ends with the tag; doFinal checks the tag and removes it.
            byte[] cipherText = new byte[encryptedDataBytes.length - SALT_LENGTH - GCM_IV_LENGTH];

            System.arraycopy(encryptedDataBytes, 0, salt, 0, SALT_LENGTH);
            System.arraycopy(encryptedDataBytes, SALT_LENGTH, iv, 0, GCM_IV_LENGTH);
            System.arraycopy(encryptedDataBytes, SALT_LENGTH + GCM_IV_LENGTH, cipherText, 0, cipherText.length);

            byte[] derivedKey = deriveKey(password, salt);
            SecretKey key = new SecretKeySpec(derivedKey, "AES");

            GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
            Cipher cipher = Cipher.getInstance(AES_GCM_NO_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);
            // A wrong password or any changed byte fails the tag check here and ends in the catch,
            // returning null.
            byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
