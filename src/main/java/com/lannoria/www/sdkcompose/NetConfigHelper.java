/*
 * Turns a host value into the SDK's host settings and can write request data to a report file in
 * the cache directory. updateHost is reached through the host_change event. It either stores an
 * IP-like value as the main host or derives the main, report and upload hosts from a domain's
 * parent part. saveData2File uses formReportData to lay out header, parameters and body as text.
 * buildReportParams describes such a file as a JSON text entry holding its file URI.
 */
package com.lannoria.www.sdkcompose;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.library_net.NetworkUtils;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.FileUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigHelper {

    public final static String TAG = "NetEx";
    private final static String SPARE_TAG = "============================";

    private final static class InnerClass {
        private final static NetConfigHelper ins = new NetConfigHelper();
    }

    private NetConfigHelper() {
    }

    public static NetConfigHelper getInstance() {
        return InnerClass.ins;
    }

    protected void updateHost(String server) {
        ZGLog.d("SDK_POLL", "updateHost host:" + server);
        if (!TextUtils.isEmpty(server)) {
            boolean berr = false;
            // 判断是否为纯IP地址
            try {
                // Removing every dot leaves a plain number for dotted digits, e.g. "12.34" becomes
                // "1234" and parses, so berr stays false; any letter makes parsing fail and sets
                // berr.
                Double.parseDouble(server.replace(".", ""));
            } catch (Exception e) {
                berr = true;
            }
            ZGSDKBaseInfo zgSDKBaseInfo = ZGBaseConfig.getBaseInfo();
            if (!berr) {
                zgSDKBaseInfo.setHost(server);
            } else {
                // Everything after the first dot is kept and prefixed with "i.", "report." and
                // "upload."; with no dot, indexOf gives -1, so the whole string is kept.
                String host = server.substring(server.indexOf(".") + 1);
                zgSDKBaseInfo.setHost("i." + host);
                zgSDKBaseInfo.setReportHost("report." + host);
                zgSDKBaseInfo.setUploadHost("upload." + host);
            }
        }
    }

    private static JSONObject buildReportParams(File file) {
        JSONObject requestParams = null;
        // The object exists before the puts, so on a JSONException the partly filled object, not
        // null, is returned.
        try {
            requestParams = new JSONObject();
            requestParams.put("type", "text");
            requestParams.put("uri", Uri.fromFile(file).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    private static File saveData2File(String header, Map<String, String> params, byte[] body) {
        Context cxt = ZGSDK.getInstance().getContext();
        File baseDir = cxt.getCacheDir();
        baseDir = new File(baseDir, "zgReport");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // The name joins the current milliseconds and a string from
        // NetworkUtils.getRandomString(8), inside the zgReport folder under the cache directory.
        File path = new File(baseDir, System.currentTimeMillis() + "_" + NetworkUtils.getRandomString(8) + ".txt");

        // Returns null when FileUtils.writeFile reports failure, so callers must check for null.
        if (FileUtils.writeFile(path, formReportData(header, params, body).getBytes())) {
            return path;
        } else {
            return null;
        }
    }

    private static String formReportData(String header, Map<String, String> params, byte[] body) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(header).append("\n").append(SPARE_TAG).append("\n");

        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // A missing value is written as the text "null" because of the string
                // concatenation.
                logBuilder.append(key).append(":").append(params.get(key) + "").append("\n");
            }
        }
        logBuilder.append(SPARE_TAG).append("\n");
        if (body != null)
            logBuilder.append(new String(body));
        return logBuilder.toString();
    }

}
