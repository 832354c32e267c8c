/*
 * Forwards SDK statistics events to the Facebook App Events logger. init reports success to its
 * callback and then creates the shared static AppEventsLogger. eventAchieved then routes each
 * event type. Game and SDK reports go through reportGame, which turns an event name and a list of
 * name/value pairs into one logged event. A payment success is logged as a USD purchase. Register
 * and login events are only written to the debug log.
 */
package com.lannoria.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookReport extends BaseFunctionExtAdapter implements IStatistics {

    private static String TAG = "FacebookReport";
    private Application mApp;
    /**
     * Static, so every instance shares one logger; it stays null until init runs.
     */
    private static AppEventsLogger logger;

    @Override
    public void initApp(Application application) {
        Log.e(TAG, "initApp");
        try {
            mApp = application;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context application, JSONObject config, ICommonCallback callback) {
        super.init(application, config, callback);
        ZGLog.d(TAG, "facebook report init");
        callback.onFinished(1, "");

        logger = AppEventsLogger.newLogger(application);
    }

    /**
     * 见 IStatistics 说明
     *
     * @param context
     * @param eventType 10000 注册
     *                  10001 登入
     *                  20001 支付
     *                  30000 / 30001 游戏事件
     * @param config    事件数据
     */
    @Override
    public void eventAchieved(Context context, int eventType, JSONObject config) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty when no user info is available; only the login branch reads it, to decide whether
        // to log.
        String userId = ZGSDKBase.getInstance().getUserInfo() == null ? ""
                : ZGSDKBase.getInstance().getUserInfo().getUserId();

        switch (eventType) {
            case StatisticsEvent.REGISTER: {// 10000 注册
                ZGLog.d(TAG, "register");
                break;
            }
            case StatisticsEvent.LOGIN:// 10001 登入
                if (!TextUtils.isEmpty(userId)) {
                    ZGLog.d(TAG, "Login");

                }
                break;
            case StatisticsEvent.GAME_REPORT:
                reportGame(config);
                break;
            case StatisticsEvent.SDK_REPORT:
                // Returns on a null config before reportGame runs.
                if (config == null) {
                    return;
                }
                reportGame(config);
                // Runs after reportGame, so the logged event keeps its name while the caller's
                // config object loses its eventName key.
                config.remove("eventName");
                break;
            case StatisticsEvent.PAY_SUCCEED:
                if (config == null) {
                    return;
                }
                try {
                    // The hw_report value must itself be JSON text; a missing key or bad JSON
                    // throws and skips the purchase log. Example: an hw_report string of
                    // {"price":0.99} logs a purchase of 0.99 in USD.
                    JSONObject info = new JSONObject(config.getString("hw_report"));
                    // optDouble gives NaN when price is missing, and new BigDecimal(NaN) throws,
                    // which the catch below absorbs.
                    double price = info.optDouble("price");
                    ZGLog.d(TAG, "pay report info = " + info);

                    logger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 上报游戏事件, 数据格式:
     * <pre>{@code {"eventName":"AchievementEarned","data":[{"eventParamName":"item_name","eventParamValue":"world_cup_championship"},{"eventParamName":"level","eventParamValue":1}]}}</pre>
     *
     * @param config 已转json格式的数据
     */
    private void reportGame(JSONObject config) {
        try {
            // A missing name is logged as emptyEventName rather than aborting the event.
            String eventName = config.optString("eventName", "emptyEventName");
            // data is read as a string and parsed again, so it may arrive as a JSON array or its
            // text form; a missing key yields an empty array and an event with no parameters.
            JSONArray array = new JSONArray(config.optString("data", "[]"));
            Bundle params = new Bundle();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Every value is stored as text, so level 1 becomes "1"; a repeated parameter name
                // keeps its last value.
                params.putString(
                        object.optString("eventParamName", "emptyParamName"),
                        object.optString("eventParamValue", "emptyParamValue")
                );
            }
            logger.logEvent(eventName, params);
            ZGLog.i(TAG, "reportFromGame:" + Arrays.asList(eventName, params.toString()));
        } catch (Exception e) {
            ZGLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getType() {
        return "facebook";
    }

    @Override
    public boolean isSupport(int action) {
        // Returning false means FunctionExt never selects this adapter when dispatching a numbered
        // action.
        return false;
    }
}
