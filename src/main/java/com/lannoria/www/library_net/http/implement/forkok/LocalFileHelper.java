/*
 * Caches JSON text in app-private files and reads it back. localizationOfJsonInfo Base64-encodes
 * the text, wraps it in one random letter on each side and writes it under the given name.
 * getLocalCacheJsonInfo reads the whole file, strips exactly one character from each end and
 * decodes the rest, so it only undoes files written by the first method under the same name.
 * isJsonObject parses a string into a JSONObject and yields null instead of throwing.
 */
package com.lannoria.www.library_net.http.implement.forkok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melrevo.security.Base64Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LocalFileHelper {

    /**
     * @param info    请求到的json数据
     * @param name    保存文件的名称
     */
    public static void localizationOfJsonInfo(Context context, String info, String name) {
        FileOutputStream fos = null;
        try {
            String result = obfuscatedJson(info);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // MODE_PRIVATE truncates an existing file, so each call replaces the previous cache
            // under this name rather than appending to it.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(result.getBytes());
        } catch (Exception e) {
            Log.e("localFile", "cache error:" + e.getMessage() + " context:" + context);
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static String obfuscatedJson(String info) {
        String result = "";
        try {
            String base64info = Base64Utils.encode(info.getBytes());    // base64处理
            // Math.random() is below 1, so the cast truncates 65.0..89.99 to 65..89, i.e.
            // 'A'..'Y'; a random of 0.5 gives 77.5 and the letter 'M'.
            char headChar = (char) ((Math.random() * 25) + 65);         // 获取65 - 89 int值
            char footChar = (char) ((Math.random() * 25) + 65);         // 获取65 - 89 int值
            result = headChar + base64info + footChar;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 根据存储的名称获取存储的数据
     */
    public static String getLocalCacheJsonInfo(Context context, String name) {
        String result = "";
        FileInputStream fis = null;
        try {
            File file = new File(context.getFilesDir(), name);
            if (!file.exists()) {
                return "";
            }
            fis = context.openFileInput(name);
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int len;
            // Each 1024-byte chunk is turned into a String on its own; text written by
            // localizationOfJsonInfo is all ASCII letters and Base64, so no character spans two
            // chunks.
            while ((len = fis.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, len));
            }
            result = builder.toString();
            // For a 14-character file the 12 middle characters are decoded, dropping the random
            // head and foot letters added when saving.
            result = new String(Base64Utils.decode(result.substring(1, result.length() - 1)));  //删除头尾字符后base64解码
        } catch (Exception e) {
            Log.e("localFile", "cache error:" + e.getMessage() + " context:" + context);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Any parse failure is swallowed, so callers must null-check the result instead of catching an
     * exception.
     */
    public static JSONObject isJsonObject(String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (Exception e) {

        }
        return jsonObject;
    }
}
