/*
 * Saves a string to an app-private file and reads it back. On save, the string is Base64-encoded
 * and wrapped in one random uppercase letter at each end. On read, the first and last characters
 * are stripped and the rest is Base64-decoded, so the two methods rely on the same wrapping.
 * isJsonObject is a separate helper that parses a string as JSON.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.security.Base64Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LocalFileHelper {

    //缓存json串,采用base64编码方式
    public static void localizationOfJsonInfo(Context context, String info, String localFlieName) {
        FileOutputStream outputStream = null;
        try {
            // Encodes before writing. The encoder returns an empty string if it throws, and an
            // empty result skips the write entirely.
            info = obfuscatedJson(info);
            if (TextUtils.isEmpty(info)){
                return;
            }
            // MODE_PRIVATE replaces any earlier content of the file rather than appending.
            outputStream = context.openFileOutput(localFlieName, Context.MODE_PRIVATE);
            outputStream.write(info.getBytes());
        } catch (Exception ignored) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String obfuscatedJson(String info){
        String encodeStr = "";
        try {
            String obfuscateStr = Base64Utils.encode(info.getBytes());
            // Math.random() * 25 + 65 lies in [65, 90), so each padding character is one of 'A' to
            // 'Y'.
            char front = (char) (int) (Math.random() * 25 + 65);
            char end = (char) (int) (Math.random() * 25 + 65);
            // The padding carries no data; the reader discards exactly one character from each
            // end.
            encodeStr = front + obfuscateStr + end;
        }catch (Exception e){
        }
        return encodeStr;
    }

    //获取本地化数据
    public static String getLocalCacheJsonInfo(Context context, String flieName) {
        String encrypt = "";
        FileInputStream inputStream = null;
        try {
            File f = new File(context.getFilesDir(), flieName);
            // A missing file returns an empty string without opening anything.
            if (!f.exists()) {
                return encrypt;
            }
            inputStream = context.openFileInput(flieName);
            StringBuilder builder = new StringBuilder("");
            byte[] bytes = new byte[1024];
            int len = 0;
            // Appends the file in 1024-byte chunks until read returns -1.
            while ((len = inputStream.read(bytes)) > 0) {
                builder.append(new String(bytes, 0, len));
            }
            encrypt = builder.toString();
            // Removes the two padding characters and decodes the Base64 between them; for example,
            // "Q" + "e30=" + "K" decodes "e30=".
            encrypt = new String(Base64Utils.decode(encrypt.substring(1, encrypt.length() - 1)));
            return encrypt;
        } catch (Exception e) {
            return encrypt;
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //判断此Json字符串是否正确（可转Json对象则正确）
    public static JSONObject isJsonObject(String info) {
        // Returns null when the string does not parse as a JSON object, so callers test for null
        // instead of catching.
        JSONObject json = null;
        try {
            json = new JSONObject(info);
        } catch (Exception ignored) {
        }
        return json;
    }
}
