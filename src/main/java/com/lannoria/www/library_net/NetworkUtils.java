/*
 * Static helpers for requests: joining URL parameters, decoding response bytes to JSON without
 * throwing, filling v4 headers, detecting a user sign key in the body, and making random ids and
 * strings.
 */
package com.lannoria.www.library_net;

import android.text.TextUtils;

import com.lannoria.www.library_net.http.ZGHttp;
import com.melrevo.utils.CommonUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetworkUtils {

    /**
     * 62 letters and digits; getRandomString draws each character uniformly from them.
     */
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom shared by all calls, not created per call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private NetworkUtils() {
    }

    /**
     * "k=v&k2=v2" with URL-encoded values.
     */
    public static String map2UrlParam(Map<String, ?> map) {
        return CommonUtils.mergeMap2UrlParam(map);
    }

    /**
     * The UTF-8 JSON object, or null for null or unparsable bytes.
     */
    public static JSONObject byte2Map(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the v4 headers to the given map (a new one for null) and returns it: time, which is
     * also the body key, the zgStrategy flag and a request id.
     */
    public static HashMap<String, String> buildHeader(HashMap<String, String> headers) {
        // The caller's map is changed in place and returned, not copied.
        HashMap<String, String> result = headers == null ? new HashMap<>() : headers;
        // An existing time or rId is kept, so calling this twice on one map changes neither of
        // them; zgStrategy is set to v4 every time.
        if (!result.containsKey("time")) {
            result.put("time", String.valueOf(System.currentTimeMillis()));
        }
        result.put("zgStrategy", "v4");
        if (!result.containsKey("rId")) {
            result.put("rId", getRid());
        }
        return result;
    }

    /**
     * True when the body is keyed with the user's signKey rather than the time header.
     */
    public static boolean isUserKey(ZGHttp zgHttp) {
        // A missing body, or one that is not a Map, counts as keyed by time.
        if (zgHttp.body() == null || !(zgHttp.body().getBody() instanceof Map)) {
            return false;
        }
        Object signKey = ((Map<?, ?>) zgHttp.body().getBody()).get("signKey");
        // A null, empty or non-String signKey also gives false.
        return signKey instanceof String && !TextUtils.isEmpty((String) signKey);
    }

    public static String getRid() {
        // A random UUID without its four dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRandomString(int length) {
        // For example, length 8 gives 8 characters and length 0 gives "", while a negative length
        // throws when the StringBuilder is created.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }
}
