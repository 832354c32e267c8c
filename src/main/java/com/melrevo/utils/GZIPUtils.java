/*
 * Compresses and inflates whole byte arrays in memory with gzip, returning null instead of
 * throwing.
 */
package com.melrevo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

    private GZIPUtils() {
    }

    /**
     * @return the gzip bytes, or null on failure
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (Exception e) {
            return null;
        }
        // toByteArray has to come after the try: closing the GZIPOutputStream writes the last data
        // and the gzip trailer, so reading earlier would give a cut-off stream.
        return out.toByteArray();
    }

    /**
     * @return the inflated bytes, or null when the input is not gzip
     */
    public static byte[] deCompress(byte[] data) {
        if (data == null) {
            return null;
        }
        // The header is checked while this stream is built, so bytes that are not gzip, an empty
        // array or truncated data all throw and give null.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = gzip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
