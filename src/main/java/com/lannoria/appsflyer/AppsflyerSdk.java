/*
 * Forwards the SDK's statistics events to AppsFlyer. initApp reads the dev key from application
 * meta-data and initialises AppsFlyerLib with a listener that only logs attribution results. It
 * starts tracking there only if the user agreement is already accepted; otherwise init starts it
 * later. initSucceed is the shared state: reportActivation sets it, init checks it to avoid a
 * second start, and reportGame checks it to drop game events until tracking has started.
 * eventAchieved turns register, login and pay-success events into AppsFlyer standard events and
 * passes game events on to reportGame.
 */
package com.lannoria.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsflyerSdk extends BaseFunctionExtAdapter implements IStatistics {
    private static String TAG = "APPSFLYER";
    private Application mApp;
    /**
     * Set to true only at the end of reportActivation and never reset, so it stays false if
     * starting or setting the user id throws.
     */
    private boolean initSucceed = false;

    @Override
    public void initApp(Application application) {
        Log.e(TAG, "initApp");
        try {
            this.mApp = application;
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

                public void onConversionDataSuccess(Map<String, Object> map) {
                    for (String key : map.keySet()) {
                        ZGLog.d(AppsflyerSdk.TAG, "attribute: " + key + " = " + map.get(key));
                    }
                }

                public void onConversionDataFail(String error) {
                    ZGLog.d(AppsflyerSdk.TAG, "error getting conversion data: " + error);
                }

                public void onAppOpenAttribution(Map<String, String> map) {
                    for (String key : map.keySet()) {
                        ZGLog.d(AppsflyerSdk.TAG, "attribute: " + key + " = " + map.get(key));
                    }
                }

                public void onAttributionFailure(String error) {
                    ZGLog.d(AppsflyerSdk.TAG, "error onAttributionFailure : " + error);
                }
            };
            String metaInApplication = AndroidUtils.getMetaInApplication(application, "T_APPS_FLYER_KEY");
            // Logs only whether a key was found, never the key itself.
            ZGLog.d(TAG, "appKey loaded: " + !TextUtils.isEmpty(metaInApplication));
            // Init always runs, but start is deferred until the agreement check passes or init is
            // called.
            AppsFlyerLib.getInstance().init(metaInApplication, conversionDataListener, application);
            if (PromptAgreement.hasAgreement()) {
                reportActivation(this.mApp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts AppsFlyer, then attaches the customer user id from CUidTools.gccUid; the flag is set
     * only after both calls return.
     */
    private void reportActivation(Context context) {
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setCustomerUserId(CUidTools.gccUid(context));
        this.initSucceed = true;
    }

    @Override
    public void init(Context context, JSONObject configData, ICommonCallback listener) {
        super.init(context, configData, listener);
        if (!this.initSucceed) {
            reportActivation(context);
        }
        // Always reports code 1 with an empty message, but only if reportActivation did not throw
        // first.
        listener.onFinished(1, "");
    }

    @Override
    public boolean isSupport(int functionId) {
        // Returns false for every function id.
        return false;
    }

    @Override
    public void eventAchieved(Context context, int eventId, JSONObject data) {
        // One map is shared by the register, login and pay branches; reportGame builds its own.
        Map<String, Object> hashMap = new HashMap<>();
        // userId is read only to gate the login event; an empty or missing user means no af_login.
        String userId = ZGSDKBase.getInstance().getUserInfo() == null ? ""
                : ZGSDKBase.getInstance().getUserInfo().getUserId();
        // Register logs af_complete_registration, login logs af_login, and pay success logs
        // af_purchase. Game reports go to reportGame, SDK reports only get eventName removed from
        // data, and any other id is ignored.
        if (eventId != StatisticsEvent.REGISTER) {
            if (eventId != StatisticsEvent.LOGIN) {
                if (eventId != StatisticsEvent.PAY_SUCCEED) {
                    if (eventId != StatisticsEvent.GAME_REPORT) {
                        // Removes the key from the caller's own JSONObject; nothing is sent to
                        // AppsFlyer for this event.
                        if (eventId == StatisticsEvent.SDK_REPORT && data != null) {
                            data.remove("eventName");
                        }
                    } else {
                        reportGame(data);
                    }
                } else if (data != null) {
                    try {
                        // hw_report holds a JSON string nested inside data. getString throws if it
                        // is missing, and the catch then drops the purchase event.
                        JSONObject payReport = new JSONObject(data.getString("hw_report"));
                        String productName = payReport.optString("productName");
                        String productId = payReport.optString("productId");
                        String serialNum = payReport.optString("c_serialNum");
                        // optDouble yields NaN when price is absent, and that value is sent as
                        // revenue.
                        double price = payReport.optDouble("price");
                        ZGLog.d(TAG, "pay report info = " + payReport);
                        hashMap.put("af_revenue", price);
                        hashMap.put("af_content_type", productName);
                        hashMap.put("af_content_id", productId);
                        // The currency is fixed to USD whatever the price field holds.
                        hashMap.put("af_currency", "USD");
                        hashMap.put("af_order_id", serialNum);
                        hashMap.put("af_customer_user_id", CUidTools.gccUid(context));
                        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!TextUtils.isEmpty(userId)) {
                ZGLog.d(TAG, "Login");
                hashMap.put("af_customer_user_id", CUidTools.gccUid(context));
                AppsFlyerLib.getInstance().logEvent(context, "af_login", hashMap);
            }
        } else {
            ZGLog.d(TAG, "register");
            hashMap.put("af_customer_user_id", CUidTools.gccUid(context));
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", hashMap);
        }
    }

    private void reportGame(JSONObject data) {
        if (!this.initSucceed) {
            ZGLog.e(TAG, "AppsFlyer has no init success !!");
            return;
        }
        try {
            // Example: eventName "level_up" with data
            // "[{\"eventParamName\":\"level\",\"eventParamValue\":\"5\"}]" is logged as level_up
            // with the map {level=5}. Missing names or values fall back to the placeholder
            // strings.
            String eventName = data.optString("eventName", "emptyEventName");
            // A missing data key gives an empty array, so the event is sent with no parameters.
            JSONArray eventParams = new JSONArray(data.optString("data", "[]"));
            HashMap hashMap = new HashMap();
            for (int i = 0; i < eventParams.length(); i++) {
                JSONObject eventParam = eventParams.getJSONObject(i);
                // Every value is stored as a string, and a repeated param name overwrites the
                // earlier value.
                hashMap.put(eventParam.optString("eventParamName", "emptyParamName"), eventParam.optString("eventParamValue", "emptyParamValue"));
            }
            ZGLog.i(TAG, "reportFromGame:" + Arrays.asList(eventName, hashMap.toString()));
            AppsFlyerLib.getInstance().logEvent(this.mApp.getApplicationContext(), eventName, hashMap, new AppsFlyerRequestListener() {

                @Override
                public void onSuccess() {
                    ZGLog.i(AppsflyerSdk.TAG, "onTrackingRequestSuccess");
                }

                @Override
                public void onError(int code, String error) {
                    ZGLog.e(AppsflyerSdk.TAG, "onTrackingRequestFailure" + error);
                }
            });
        } catch (Exception e) {
            // Malformed JSON, or a null data, ends up here and is only logged; nothing is sent.
            ZGLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getType() {
        // This string identifies this statistics adapter.
        return "appsFlyer";
    }
}
