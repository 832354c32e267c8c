/*
 * Formats report lines, caches them in KVCacheUtils under two namespaces (event reports and game
 * reports), joins cached lines with "@@@" and posts them to two report endpoints.
 * ReportManagerInit loads the cached disable list and starts a timer that drains both caches every
 * five seconds. The disable list comes from a server string, is kept in a static map and drops
 * matching events before they are cached or sent. A failed upload is saved back into the cache it
 * was drained from, so the timer sends it again later.
 */
package com.lannoria.www.report;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ReportUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.KVCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReportManager {

    /**
     * These are regex patterns for String.split, so "|", "^" and "#" are escaped. An example
     * string is "5^5001#5002|23".
     */
    private static final String SPLIT_EVENTID_TAG = "\\|";//tag
    private static final String SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG = "\\^";//tag
    private static final String SPLIT_SUBEVENTID_TAG = "\\#";//tag
    /**
     * A null map means nothing is filtered. constructDisableList replaces the whole map in a
     * single assignment.
     */
    private static Map<Integer, ArrayList<Integer>> DISABLE_LIST = null;

    private static final String ZG_REPORT_TAG = "ZG_REPORT";//单条上报时保存msg到文件的key
    private static final String ZG_GAME_REPORT = "ZG_GAME_REPORT";//游戏中上报数据保存的文件名称

    private static final String SP_NAME_REPORT_S_TAG = "common_report_s";//s数据文件名称
    private static final String SP_FILED_REPORT_S_TAG = "common_report_s_data";//s数据files字段

    private static final Timer timer = new Timer();
    private static TimerTask task = null;

    private static class InnerClass {
        static final ReportManager ins = new ReportManager();
    }

    public static ReportManager getInstance() {
        return InnerClass.ins;
    }

    public void ReportManagerInit(Context ctx) {
        getSDataFromCache(ctx);
        reportTrigger();
    }

    private void reportTrigger() {
        task = new TimerTask() {
            @Override
            public void run() {
                doReport(true, null);
                gameReport();
            }
        };
        // The first run comes after 5000 ms, then one every 5000 ms on the Timer's single thread.
        timer.schedule(task, 5000, 5 * 1000);
    }

    public void getSDataFromWeb(Context ctx, String s) {
        if (TextUtils.isEmpty(s) || ctx == null) {
            return;
        }
        // An identical string is already parsed and stored, so it is skipped.
        if (s.equals(getCommonReportSDataFromSp(ctx.getApplicationContext()))) {
            return;
        }
        // This parses before saving, so a non-numeric id throws NumberFormatException, the
        // string is not stored and the old list stays.
        constructDisableList(s);
        saveCommonReportSDataToSp(ctx, s);
    }

    public void getSDataFromCache(Context ctx) {
        String s = getCommonReportSDataFromSp(ctx);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        constructDisableList(s);
    }

    /**
     * After this call every event passes the filter until a new string arrives.
     */
    public void removeSData(Context ctx) {
        KVCacheUtils.getInstance().removeKey(SP_NAME_REPORT_S_TAG, SP_FILED_REPORT_S_TAG);
        DISABLE_LIST = null;
    }

    private void saveCommonReportSDataToSp(Context ctx, String s) {
        KVCacheUtils.getInstance().saveData(SP_NAME_REPORT_S_TAG, SP_FILED_REPORT_S_TAG, s);
    }

    private String getCommonReportSDataFromSp(Context ctx) {
        return KVCacheUtils.getInstance().getValue(SP_NAME_REPORT_S_TAG, SP_FILED_REPORT_S_TAG);
    }

    private void constructDisableList(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        Map<Integer, ArrayList<Integer>> disableList = new LinkedHashMap<Integer, ArrayList<Integer>>();
        // Tracing "5^5001#5002|23" gives {5:[5001,5002], 23:[]}: sub-events 5001 and 5002 of event
        // 5 are blocked, and all of event 23 is blocked.
        String[] eventid_and_subeventid = s.split(SPLIT_EVENTID_TAG);

        for (String s1 : eventid_and_subeventid) {
            ArrayList<Integer> subEventIds = new ArrayList<Integer>();
            String[] eventid_subeventid = s1.split(SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG);
            String eventid = eventid_subeventid[0];
            // "5", "5^" (split drops the trailing empty string) and "5^1^2" all leave an empty
            // list, which blocks the whole event.
            if (eventid_subeventid.length == 2) {
                //eventid^1#2#2
                if (!TextUtils.isEmpty(eventid_subeventid[1])) {
                    String[] subeventid = eventid_subeventid[1].split(SPLIT_SUBEVENTID_TAG);
                    for (String s2 : subeventid) {
                        subEventIds.add(Integer.parseInt(s2));
                    }
                }
            }
            // A repeated event id replaces the earlier entry. A non-numeric id throws
            // NumberFormatException before the map is published.
            disableList.put(Integer.parseInt(eventid), subEventIds);
        }
        // The new map is assigned only after a full parse, so readers never see a half-built list.
        DISABLE_LIST = disableList;
    }

    /**
     * Returns true when the event may be reported. Only a listed event with an empty list, or with
     * this sub-event id in its list, is blocked.
     */
    private boolean isUnLimit(int eventid, int subEventId) {
        if (DISABLE_LIST == null) {
            return true;
        }
        //若eventID不在禁用列表中,可以上报，返回true
        if (!DISABLE_LIST.containsKey(eventid)) {
            return true;
        }
        ArrayList<Integer> subeventidsArray = DISABLE_LIST.get(eventid);
        //若该event对应的subEvent为null,不禁用
        if (subeventidsArray == null) {
            return true;
        }
        //若该event对应的subEvent为空,禁用该eventId
        if (subeventidsArray.isEmpty()) {
            return false;
        }
        // subEventId is boxed here, so contains compares values and does not treat it as an index.
        if (subeventidsArray.contains(subEventId)) {
            return false;
        }
        return true;
    }

    public void eventReport(int eventId, int subeventId, String msg) {
        eventReport(eventId, subeventId, msg, null);
    }

    /**
     * public method
     */
    public void eventReport(int eventId, int subeventId, String msg, HashMap<String, Object> body) {
        // Cached lines hold only the formatted message and not the body map, so a report with a
        // non-empty body is always sent at once.
        if (body != null && body.size() > 0) {
            eventReport(eventId, subeventId, msg, body, true);
        } else {
            eventReport(eventId, subeventId, msg, body, false);
        }
    }

    public void eventReport(int eventId, int subeventId, String msg, HashMap<String, Object> body, boolean isImm) {
        if (!isUnLimit(eventId, subeventId)) {
            return;
        }
        // immediate reports are sent directly; others are cached and only sent when caching fails
        if (isImm || !saveDataIntoFile(formalReportMsg(eventId, subeventId, msg), ZG_REPORT_TAG)) {
            // The new line goes first, and cached lines are added after it in the same request.
            doReport(eventId, subeventId, msg, true, body, false);
        }
        // Once KVCacheUtils reports a cache size above 5120, a batch is flushed without waiting
        // for the timer.
        boolean isReport = KVCacheUtils.getInstance().mapSize(ZG_REPORT_TAG) > 5 * 1024;
        if (isReport) {
            doReport(true, null);
        }
    }

    public void eventReportImmediately(int eventId, int subeventId, String msg, HashMap<String, Object> body) {
        eventReport(eventId, subeventId, msg, body, true);
    }

    /**
     * Sends cached event lines as one request. Nothing is sent when the cache is empty.
     */
    private void doReport(boolean isAllData, HashMap<String, Object> body) {
        String cacheMsgFromFile = getCacheMsgFromFile(isAllData, ZG_REPORT_TAG);
        if (TextUtils.isEmpty(cacheMsgFromFile)) {
            return;
        }
        //单独将数据进行上报
        commonReport(cacheMsgFromFile, body, false);
    }

    private void doReport(int eventId, int subeventId, String msg, boolean isAllData, HashMap<String, Object> body, boolean isEncrypt) {
        String formalReportMsg = formalReportMsg(eventId, subeventId, msg);
        String cacheMsgFromFile = getCacheMsgFromFile(isAllData, ZG_REPORT_TAG);
        if (!TextUtils.isEmpty(cacheMsgFromFile)) {
            // Example result: "<new line>@@@<cached1>@@@<cached2>".
            formalReportMsg += "@@@" + cacheMsgFromFile;
        }
        commonReport(formalReportMsg, body, isEncrypt);
    }

    public void gameReport(boolean isImm, String reportData) {
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        String formalGameReportMsg = formalGameReportMsg(reportData);
        // Works like eventReport, but without a disable-list check, and the lines go to the
        // game-report namespace and endpoint.
        if (isImm || !saveDataIntoFile(formalGameReportMsg, ZG_GAME_REPORT)) {
            gameReport(formalGameReportMsg, null);
        }
        boolean isReport = KVCacheUtils.getInstance().mapSize(ZG_GAME_REPORT) > 5 * 1024;
        if (isReport) {
            gameReport();
        }
    }

    private void gameReport() {
        String cacheMsgFromFile = getCacheMsgFromFile(true, ZG_GAME_REPORT);
        if (!TextUtils.isEmpty(cacheMsgFromFile)) {
            gameReport(cacheMsgFromFile, null);
        }
    }

    private synchronized String getCacheMsgFromFile(boolean isAllData, String key) {
        List<String> cacheReportKeys = KVCacheUtils.getInstance().getKeys(key);
        StringBuilder stringBuilder = new StringBuilder();
        List<String> tmpCacheReportKeys = new ArrayList<String>();
        int threshold = 5 * 1024 / 2;
        for (int i = 0; i < cacheReportKeys.size(); i++) {
            if (!isAllData || stringBuilder.length() < threshold) {
                String info = KVCacheUtils.getInstance().getValue(key, cacheReportKeys.get(i));
                if (!TextUtils.isEmpty(info)) {
                    stringBuilder.append(info).append("@@@");
                }
                tmpCacheReportKeys.add(cacheReportKeys.get(i));
            } else {
                break;
            }
        }

        if (tmpCacheReportKeys.size() > 0) {
            KVCacheUtils.getInstance().removeKeys(key, tmpCacheReportKeys.toArray(new String[]{}));
        }
        if (stringBuilder.length() > 3) {
            return stringBuilder.substring(0, stringBuilder.length() - 3);
        } else {
            return stringBuilder.toString();
        }
    }

    private boolean saveDataIntoFile(String data, String key) {
        // Each line gets a new key from System.nanoTime(). The result is KVCacheUtils' success
        // flag, and callers send the line directly when it is false.
        return KVCacheUtils.getInstance().saveData(key, "" + System.nanoTime(), data);
    }

    private String formalReportMsg(int eventId, int subeventId, String msg) {
        // Gives "eventId|subeventId|gameId|seconds|msg", for example
        // "5|5001|<gameId>|<seconds>|msg". The seconds are truncated to int.
        return eventId + "|" + subeventId + "|" + ZGBaseConfig.getGameInfo().getGameId() + "|"
                + (int) (System.currentTimeMillis() / 1000) + "|" + (ReportUtils.fixMsg(msg));
    }

    private String formalGameReportMsg(String msg) {
        return ZGBaseConfig.getGameInfo().getGameId() + "|"
                + (int) (System.currentTimeMillis() / 1000) + "|" + (ReportUtils.fixMsg(msg));
    }

    public void reportEncryptData(int eventId, int subeventId, String msg) {
        reportEncryptData(eventId, subeventId, msg, true);
    }

    public void reportEncryptData(int eventId, int subeventId, String msg, boolean isImm) {
        if (!isUnLimit(eventId, subeventId)) {
            return;
        }
        // This path skips the cache, and its request has no callback, so a failed send is not
        // saved again.
        commonEncryptReport(eventId, subeventId, msg);
    }

    private void commonEncryptReport(int eventId, int subEventId, String billMsg) {
        String url = RequestApi.Api("report/commonX", Api.ApiType.REPORT);
        HashMap<String, Object> params = buildXReportMap(eventId, subEventId, billMsg);
        RequestApi.getInstance().commonRequest(url, params, null);
    }

    private HashMap<String, Object> buildXReportMap(int eventId, int subEventId, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        // Example: "eventId=5&subEventId=5001&bills=msg", which is Base64-encoded as a whole into
        // zgBills.
        String content = "eventId=" + eventId + "&subEventId=" + subEventId + "&bills=" + msg;
        params.put("zgBills", CommonUtils.base64Encode(content));
        return params;
    }

    /**
     * 上报reportMsg
     *
     * @param body 外部数据
     */
    private void commonReport(final String reportMsg, HashMap<String, Object> body, boolean isEncrypt) {
        String url = RequestApi.Api("report/commonReportZ", Api.ApiType.REPORT);
        HashMap<String, Object> params = buildReportMap(reportMsg, body);
        // Event batches are always re-cached under ZG_REPORT_TAG when they fail.
        RequestApi.RequestCallback requestCallback = buildCommonReportCallback(reportMsg, ZG_REPORT_TAG);
        RequestApi.getInstance().commonRequest(url, params, requestCallback);
    }

    private void gameReport(final String reportData, HashMap<String, Object> body) {
        String url = RequestApi.Api("report/clientReportV2", Api.ApiType.REPORT);
        HashMap<String, Object> params = buildReportMap(reportData, body);
        RequestApi.RequestCallback requestCallback = buildCommonReportCallback(reportData, ZG_GAME_REPORT);
        RequestApi.getInstance().commonRequest(url, params, requestCallback);
    }

    private HashMap<String, Object> buildReportMap(String reportMsg, HashMap<String, Object> body) {
        if (body == null) {
            // A caller's map is changed in place: zgBills is put into it.
            body = new HashMap<>();
        }
        body.put("zgBills", reportMsg);
        return body;
    }

    private RequestApi.RequestCallback buildCommonReportCallback(final String reportMsg, final String key) {
        return new RequestApi.RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                // A failed batch is saved back under its own cache key, so it is resent to the
                // endpoint it came from.
                saveDataIntoFile(reportMsg, key);
            }

            @Override
            public void onFinished(JSONObject data) {
            }
        };
    }

    public void saveReportData(String msg) {
        // The message is stored as given, without formalReportMsg and without the disable-list
        // check, and is sent with the next event batch.
        KVCacheUtils.getInstance().saveData(ZG_REPORT_TAG, "" + System.nanoTime(), msg);
    }

}
