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

/**
 * Statistics adapter that forwards SDK events to AppsFlyer. initSucceed becomes true only once
 * reportActivation has called start.
 */
public class AppsflyerSdk extends BaseFunctionExtAdapter implements IStatistics {
    private static String TAG = "APPSFLYER";
    private Application mApp;
    private boolean initSucceed = false;

    @Override
    public void initApp(Application application) {
        Log.e(TAG, "initApp");
        try {
            this.mApp = application;
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

                public void onConversionDataSuccess(Map<String, Object> map) {
                    for (String str : map.keySet()) {
                        ZGLog.d(AppsflyerSdk.TAG, "attribute: " + str + " = " + map.get(str));
                    }
                }

                public void onConversionDataFail(String str) {
                    ZGLog.d(AppsflyerSdk.TAG, "error getting conversion data: " + str);
                }

                public void onAppOpenAttribution(Map<String, String> map) {
                    for (String str : map.keySet()) {
                        ZGLog.d(AppsflyerSdk.TAG, "attribute: " + str + " = " + map.get(str));
                    }
                }

                public void onAttributionFailure(String str) {
                    ZGLog.d(AppsflyerSdk.TAG, "error onAttributionFailure : " + str);
                }
            };
            // The dev key comes from the application meta-data entry T_APPS_FLYER_KEY. Only
            // whether it is present is logged, never its value.
            String metaInApplication = AndroidUtils.getMetaInApplication(application, "T_APPS_FLYER_KEY");
            ZGLog.d(TAG, "appKey loaded: " + !TextUtils.isEmpty(metaInApplication));
            AppsFlyerLib.getInstance().init(metaInApplication, conversionDataListener, application);
            // Until the agreement is accepted, the SDK is initialised but not started. init()
            // starts it later if this step was skipped.
            if (PromptAgreement.hasAgreement()) {
                reportActivation(this.mApp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts tracking, then sets the customer user id. The flag set here gates reportGame.
     */
    private void reportActivation(Context context) {
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setCustomerUserId(CUidTools.gccUid(context));
        this.initSucceed = true;
    }

    @Override
    public void init(Context context, JSONObject jSONObject, ICommonCallback iCommonCallback) {
        super.init(context, jSONObject, iCommonCallback);
        // Covers the case where initApp did not start tracking because no agreement existed yet.
        if (!this.initSucceed) {
            reportActivation(context);
        }
        // The callback always gets 1 with an empty message, whether start ran here or earlier.
        iCommonCallback.onFinished(1, "");
    }

    @Override
    public boolean isSupport(int i) {
        return false;
    }

    /**
     * Dispatches by event id. 10000 logs registration. 10001 logs login, but only if a user id
     * exists. 20001 logs a purchase. 30000 goes to reportGame. 30001 removes eventName from the
     * caller's object. Other ids are ignored. Unlike reportGame, none of these check initSucceed.
     */
    @Override
    public void eventAchieved(Context context, int i, JSONObject jSONObject) {
        Map<String, Object> hashMap = new HashMap<>();
        // Empty when there is no user info. It is used only to gate the login event.
        String str = ZGSDKBase.getInstance().getUserInfo() == null ? ""
                : ZGSDKBase.getInstance().getUserInfo().getUserId();
        if (i != StatisticsEvent.REGISTER) {
            if (i != StatisticsEvent.LOGIN) {
                if (i != StatisticsEvent.PAY_SUCCEED) {
                    if (i != StatisticsEvent.GAME_REPORT) {
                        if (i == StatisticsEvent.SDK_REPORT && jSONObject != null) {
                            jSONObject.optString("eventName", "");
                            jSONObject.remove("eventName");
                        }
                    } else {
                        reportGame(jSONObject);
                    }
                } else if (jSONObject != null) {
                    try {
                        // hw_report must hold a JSON string, not a nested object. If it is
                        // missing, getString throws and nothing is logged. A missing price gives
                        // NaN from optDouble, and the currency is always USD.
                        JSONObject jSONObject2 = new JSONObject(jSONObject.getString("hw_report"));
                        String optString2 = jSONObject2.optString("productName");
                        String optString3 = jSONObject2.optString("productId");
                        String optString4 = jSONObject2.optString("c_serialNum");
                        double optDouble = jSONObject2.optDouble("price");
                        ZGLog.d(TAG, "pay report info = " + jSONObject2);
                        hashMap.put("af_revenue", Double.valueOf(optDouble));
                        hashMap.put("af_content_type", optString2);
                        hashMap.put("af_content_id", optString3);
                        hashMap.put("af_currency", "USD");
                        hashMap.put("af_order_id", optString4);
                        hashMap.put("af_customer_user_id", CUidTools.gccUid(context));
                        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!TextUtils.isEmpty(str)) {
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

    private void reportGame(JSONObject jSONObject) {
        // Game events sent before start are dropped with an error log.
        if (!this.initSucceed) {
            ZGLog.e(TAG, "AppsFlyer has no init success !!");
            return;
        }
        try {
            // data is itself a JSON array in string form. Each entry becomes one parameter, and a
            // repeated name keeps its last value. Example:
            // [{"eventParamName":"level","eventParamValue":"3"}] gives {level=3}.
            String optString = jSONObject.optString("eventName", "emptyEventName");
            JSONArray jSONArray = new JSONArray(jSONObject.optString("data", "[]"));
            HashMap hashMap = new HashMap();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                hashMap.put(jSONObject2.optString("eventParamName", "emptyParamName"), jSONObject2.optString("eventParamValue", "emptyParamValue"));
            }
            ZGLog.i(TAG, "reportFromGame:" + String.valueOf(Arrays.asList(optString, hashMap.toString())));
            AppsFlyerLib.getInstance().logEvent(this.mApp.getApplicationContext(), optString, hashMap, new AppsFlyerRequestListener() {

                @Override
                public void onSuccess() {
                    ZGLog.i(AppsflyerSdk.TAG, "onTrackingRequestSuccess");
                }

                @Override
                public void onError(int i, String str) {
                    ZGLog.e(AppsflyerSdk.TAG, "onTrackingRequestFailure" + str);
                }
            });
        } catch (Exception e) {
            // A non-object entry in data throws here, so the whole event is dropped and only the
            // message is logged.
            ZGLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getType() {
        return "appsFlyer";
    }
}
