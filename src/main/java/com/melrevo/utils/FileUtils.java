/*
 * Reads a JSON asset into a JSONObject and writes bytes to a file, logging failures through ZGLog
 * instead of throwing.
 */
package com.melrevo.utils;

import android.content.Context;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Reads a JSON object from the named asset; an empty object when it is missing or invalid.
     */
    public static JSONObject getJSONObjectForFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The whole asset is held in memory and decoded as UTF-8; an asset whose top level is
            // an array fails here and yields the empty object.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            ZGLog.e(TAG, "read " + name + " failed: " + e);
            return new JSONObject();
        }
    }

    public static boolean writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        // Missing parent folders are made first, and the method returns false when that fails. An
        // existing file is overwritten, not appended to.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // The stream closes after this return value is chosen, and a failure to close is still
            // caught, which turns the result into false.
            return true;
        } catch (Exception e) {
            ZGLog.e(TAG, "write " + file + " failed: " + e);
            return false;
        }
    }
}
