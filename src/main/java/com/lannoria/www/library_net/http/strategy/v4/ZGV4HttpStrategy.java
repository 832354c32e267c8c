/*
 * Implements the v4 request strategy. It builds headers through NetworkUtils, tags URL parameters
 * with PKL and EAN values, and prefixes request paths with /v4. Request bodies are turned into a
 * URL-encoded string, gzip-compressed and passed through Cn.doComEnc. Responses go back through
 * Cn.doComEnc and are then decompressed. Both directions use the same key: the "time" header, or
 * the body's "signKey" for user-key requests whose PKL is not 5. Because isOg reads PKL from the
 * request's URL parameter map, assembleStrategyUrlParams must run before strategyBody and
 * strategyRespond.
 */
package com.lannoria.www.library_net.http.strategy.v4;

import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.strategy.ZGStrategyApi;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.GZIPUtils;

import java.util.HashMap;

import pss.Cn;

public class ZGV4HttpStrategy implements ZGStrategyApi {
    private final static String PKL = "PKL";
    private static final String EAN = "EAN";
    /**
     * PKL values are 1 for plain requests and 2 for user-key requests, 3 and 4 for the same with a
     * non-CN zone, and 5 for OIR packages, which overrides all the others.
     */
    private static final int PKL_VALUE_NORMAL = 1;
    private static final int PKL_VALUE_LOGIN = 2;
    private static final int PKL_VALUE_HW_NORMAL = 3;
    private static final int PKL_VALUE_HW_LOGIN = 4;
    private static final int PKL_VALUE_OG_NORMAL = 5;
    /**
     * Sent as EAN for every request, plain or user-key alike.
     */
    private static final int EAN_VALUE_XOR = 2;
    /**
     * Prefix that strategyUrl adds; a path that already starts with it is left unchanged.
     */
    private static String API_HEAD = "/v4";

    /**
     * -------------------------------------------------------------单例--------------------------------------------------------------
     */
    private ZGV4HttpStrategy() {
    }

    /**
     * Holder-class idiom: the single instance is created when Container is first touched.
     */
    public static synchronized ZGV4HttpStrategy getInstance() {
        return Container.sInstance;
    }

    private static class Container {
        private static ZGV4HttpStrategy sInstance = new ZGV4HttpStrategy();
    }

    @Override
    public HashMap<String, String> assembleStrategyHeader(ZGHttp zgHttp) {
        return NetworkUtils.buildHeader(zgHttp.headers());
    }

    @Override
    public HashMap<String, Object> assembleStrategyUrlParams(ZGHttp zgHttp) {
        // When the request has a URL parameter map, that same map is filled and returned, so the
        // PKL written here is what isOg later reads.
        return getEncUrlParam(zgHttp, zgHttp.urlParams());
    }

    @Override
    public Object strategyBody(ZGHttp zgHttp) {
        Object encryptBody = null;
        // Only HashMap bodies are encoded; a missing body or any other body type yields null.
        if (zgHttp.body() == null) {
            return null;
        }

        Object body = zgHttp.body().getBody();
        if (!(body instanceof HashMap)) {
            return null;
        }

        HashMap requestParams = (HashMap) body;
        if (requestParams == null || requestParams.size() < 0) {
            return null;
        }

        HashMap<String, String> headers = zgHttp.headers();
        if (headers == null) {
            // With no request headers, the key is read from a freshly built default header map.
            headers = NetworkUtils.buildHeader(null);
        }
        String key = headers.get("time");
        // User-key requests are keyed by the body's signKey unless PKL is 5; strategyRespond makes
        // the same choice, so both directions use one key.
        if (NetworkUtils.isUserKey(zgHttp) && !isOg(zgHttp)) {
            key = (String) requestParams.get("signKey");
        }
        String reqStr = null;
        if (requestParams != null) {
            reqStr = NetworkUtils.map2UrlParam(requestParams);
            ZGLog.d("SDK_NETWORK", reqStr);
            // The order is compress, then encode; strategyRespond reverses it by decoding first
            // and then decompressing.
            byte[] buf = GZIPUtils.compress(reqStr.getBytes());
            encryptBody = Cn.doComEnc(buf, key);
        }
        return encryptBody;
    }

    private boolean isOg(ZGHttp zgHttp) {
        String pkl = getPKL(zgHttp);
        // The comparison is on strings, so a stored "5" matches; a missing PKL becomes "null" and
        // does not match.
        return pkl.equals(String.valueOf(PKL_VALUE_OG_NORMAL));
    }

    private String getPKL(ZGHttp zgHttp) {
        return String.valueOf(zgHttp.urlParams().get(PKL));
    }

    @Override
    public Object strategyRespond(Object responseBody, ZGHttp zgHttp) {
        HashMap<String, String> headers = zgHttp.headers();

        // The response key must be the same "time" value the request used; without it, no decoding
        // is attempted.
        if (headers == null || !headers.containsKey("time")) {
            return null;
        }
        String key = headers.get("time");

        if (NetworkUtils.isUserKey(zgHttp) && !isOg(zgHttp)) {
            key = (String) ((HashMap) zgHttp.body().getBody()).get("signKey");
        }

        if (responseBody == null || (!(responseBody instanceof byte[]) && ((byte[]) responseBody).length <= 0)) {
            return null;
        }
        // Cn.doComEnc also decodes, with the same key that strategyBody used.
        byte[] buf = Cn.doComEnc((byte[]) responseBody, key);
        return GZIPUtils.deCompress(buf);
    }

    @Override
    public String strategyUrl(ZGHttp zgHttp) {
        String origin = "";
        String target = null;

        if (zgHttp.method() == ZGHttp.Method.ZGMethod && !TextUtils.isEmpty(zgHttp.url())) {
            Uri uri = null;
            try {
                uri = Uri.parse(zgHttp.url());
            } catch (Exception e) {

            }
            if (uri == null) {
                origin = zgHttp.url();
            } else {
                origin = uri.getPath();
            }

            HashMap<String, String> headers = zgHttp.headers();
            // The marker stays in the shared headers, so a retry or the socket fallback of the same
            // request keeps its URL unprefixed too.
            boolean removeAutoTag = headers.containsKey("http_remove_auto_tag");
            if (!origin.startsWith(API_HEAD) && !removeAutoTag) {
                target = API_HEAD + origin;
            }
        }

        if (!TextUtils.isEmpty(target)) {
            // String.replace swaps every occurrence of the path text anywhere in the full URL.
            return zgHttp.url().replace(origin, target);
        }
        return zgHttp.url();
    }

    @Override
    public void prepare() {
        // Delegates setup to Cn.initZGCommon, from the same class whose doComEnc encodes bodies.
        Cn.initZGCommon();
    }


    //region private───────────────────────────────────────────────────────────────────────────

    private HashMap<String, Object> getEncUrlParam(ZGHttp zgHttp, HashMap<String, Object> urlParams) {
        // Writes straight into the caller's map when one is given; a new map is used only when it
        // is null.
        HashMap<String, Object> result = urlParams;
        if (result == null) {
            result = new HashMap<>();
        }
        //1----------------PKL 普通请求为1，用户key请求为2
        ZGRequestBody body = zgHttp.body();
        // For user-key requests, encTime and userId are copied from the body into the URL
        // parameters, which requires a HashMap body holding them as strings.
        if (NetworkUtils.isUserKey(zgHttp)) {
            result.put(PKL, String.valueOf(PKL_VALUE_LOGIN));
            result.put(EAN, String.valueOf(EAN_VALUE_XOR));
            result.put("encTime", (String) ((HashMap)body.getBody()).get("encTime"));
            result.put("userId", (String) ((HashMap)body.getBody()).get("userId"));
        } else {
            result.put(PKL, String.valueOf(PKL_VALUE_NORMAL));
            result.put(EAN, String.valueOf(EAN_VALUE_XOR));
        }

        //2----------------PKL 海外的是在1的基础上+2
        if (body != null && body.getBody() != null && body.getBody() instanceof HashMap) {
            HashMap temp = (HashMap) body.getBody();
            // A non-empty zone other than CN raises PKL from 1 to 3, or from 2 to 4 for user-key
            // requests.
            if (temp.containsKey("zone") && !TextUtils.isEmpty((String) temp.get("zone")) && !((String) temp.get("zone")).equals("CN")) {
                if (NetworkUtils.isUserKey( zgHttp)) {
                    result.put(PKL, String.valueOf(PKL_VALUE_HW_LOGIN));
                } else {
                    result.put(PKL, String.valueOf(PKL_VALUE_HW_NORMAL));
                }
            }

            // Checked last, so package_type OIR sets PKL to 5 regardless of zone or user key.
            if (temp.containsKey("package_type") && !TextUtils.isEmpty((String) temp.get("package_type")) && ((String) temp.get("package_type")).equals("OIR")) { //OIR包统一设置为PKL5
                result.put(PKL, String.valueOf(PKL_VALUE_OG_NORMAL));
            }
        }

        return result;
    }



    //endregion
}
