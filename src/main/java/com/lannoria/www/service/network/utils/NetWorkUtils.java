/*
 * Reads timing, size and status values from a network trace map keyed by action names, and formats
 * request results for the report manager. getEventCostTime subtracts a start timestamp from an end
 * timestamp. getDownloadSpeech divides the response body size by that interval. getCode pulls out
 * the status value. The two report methods fill in fixed values for success or failure and share
 * one private formatter, which joins eight fields with '#' and sends them through ReportManager
 * under a fixed pair of report constants.
 */
package com.lannoria.www.service.network.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.network.data.NetworkTraceBean;

import java.util.Map;

/**
 * A class encapsulating network utilities.
 */
public final class NetWorkUtils {
    /**
     * Millisecond constants, each built from the one before it, so DAY comes to 24 * 60 * 60 *
     * 1000 = 86,400,000.
     */
    public static final long SECOND = 1000L;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    /**
     * Checks if WiFi proxy settings have been configured;
     *
     * @param context
     * @return True if proxy settings are used.
     */
    public static boolean isWifiProxy(Context context) {
        // Reads the JVM-wide proxy properties; the context argument is never consulted.
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port property becomes "-1", and -1 is treated as "no proxy" in the check
        // below.
        int proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 获得事件发生到结束的消耗事件
     *
     * @param oTrace
     * @param sAction
     * @param eAction
     * @return
     */
    public static long getEventCostTime(Map<String, Long> oTrace, String sAction, String eAction) {
        // Both action keys must be present; otherwise the result is 0 rather than an error.
        if (oTrace.containsKey(sAction) && oTrace.containsKey(eAction)) {
            Long eTimeMS = oTrace.get(eAction);
            Long sTimeMS = oTrace.get(sAction);
            if (eTimeMS != null && sTimeMS != null) {
                // The result is end minus start in the map's units, for example 1500 - 1200 = 300.
                // It is negative if the end action was recorded with a smaller value than the
                // start.
                return eTimeMS - sTimeMS;
            }
        }
        return 0L;
    }

    /**
     * 获得下载速度
     *
     * @param oTrace
     * @param sAction
     * @param eAction
     * @return
     */
    public static long getDownloadSpeech(Map<String, Long> oTrace, String sAction, String eAction) {
        // Needs the start key, the end key and the response body size; if any is missing, the
        // result is 0.
        if (oTrace.containsKey(sAction) && oTrace.containsKey(eAction) && oTrace.containsKey(NetworkTraceBean.RESPONSE_BODY_SIZE)) {
            Long sizeByte = oTrace.get(NetworkTraceBean.RESPONSE_BODY_SIZE);
            Long eTimeMS = oTrace.get(eAction);
            Long sTimeMS = oTrace.get(sAction);
            if (sizeByte != null && eTimeMS != null && sTimeMS != null) {
                // The interval is turned into seconds as a double, so sub-second transfers keep
                // their fraction.
                double dif = eTimeMS - sTimeMS;
                dif = dif / 1000;
                // Bytes go to kilobytes by long division first, then are divided by seconds. For
                // example, 2,048,000 bytes over 2000 ms gives 2000 / 2.0 = 1000 KB/s.
                return (long) ((sizeByte / 1024) / dif);
            }
        }
        return 0L;
    }

    /**
     * 或者返回状态值
     *
     * @param oTrace
     * @return
     */
    public static long getCode(Map<String, Long> oTrace) {
        long code = 0L;
        // Returns 0 for a null map, a missing response-code key or a null value stored under that
        // key.
        if (oTrace != null && oTrace.containsKey(NetworkTraceBean.RESPONSE_CODE)) {
            Long tLong = oTrace.get(NetworkTraceBean.RESPONSE_CODE);
            if (null != tLong) {
                code = tLong;
            } else {
                return 0;
            }
        }
        return code;
    }

    /**
     * 发起网络请求成功-统计
     */
    public static void reportSuccessRequest(String aim,String dns,String connect,String ssl,String request,String sendSpeech){
        // Success uses "1" as the status field and an empty error text.
        reportRequest(aim,"1",dns,connect,ssl,request,"",sendSpeech);
    }

    /**
     * 发起网络请求失败或异常-统计
     */
    public static void reportFailRequest(String aim,String error){
        // Failure sends "0" for status, for every timing field and for the send speed, and passes
        // the error text through.
        reportRequest(aim,"0","0","0","0","0",error,"0");
    }

    /**
     * 上报网络请求返回
     * @param api 地址
     * @param dns  DNS解析耗时(ms)
     * @param connect 建立TCP的耗时(ms)
     * @param ssl SSL握手耗时(ms)
     * @param request 发送请求+接收响应耗时(ms)
     * @param errorCode 错误码 1为成功，0为失败
     * @param error 失败信息
     * @param sendSpeech 发送速度
     */
    private static void reportRequest(String api,String errorCode,String dns,String connect,String ssl,String request,String error,String sendSpeech){
        // The field order differs from the parameter order:
        // dns#connect#ssl#request#code#api#error#speed. For example, a success call gives
        // "12#30#45#200#1#/path##88".
        String billStr = String.format("%s#%s#%s#%s#%s#%s#%s#%s",
                dns,
                connect,
                ssl,
                request,
                errorCode,
                api,
                error,
                sendSpeech);
        Log.d("OkHttpManager","network test billStr: "+billStr);
        // Every request report goes out under the same two report constants; only the '#'-joined
        // payload changes.
        ReportManager.getInstance().eventReport(ReportConstant.HTTP_REPORT_STUFF,ReportConstant.TEST_URL_TIME_REPORT,billStr);
    }

}
