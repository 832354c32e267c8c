/*
 * Small builders for request text: the Base64 of a string through Base64Utils, and a query string
 * built from a map.
 */
package com.melrevo.utils;

import com.melrevo.security.Base64Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CommonUtils {

    private CommonUtils() {
    }

    public static String base64Encode(String text) {
        return Base64Utils.encode(text);
    }

    /**
     * "k1=v1&k2=v2" with URL-encoded values; entries with a null value are left out.
     */
    public static String mergeMap2UrlParam(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Null keys are skipped too, and keys are URL-encoded like values: a map iterating
            // a="x y", b=null, c=1 gives "a=x+y&c=1".
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // The separator goes in only once some pair has been written, so skipped entries never
            // leave a stray '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
