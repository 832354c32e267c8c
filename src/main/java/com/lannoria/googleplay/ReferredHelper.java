/*
 * Serves the invite-parameter and GAID actions for the function router. An invite request first
 * reads the "url" from the recorded start reason and keeps it in a static field if it carries an
 * invite marker. Without one it queries the Google Play install referrer, saves the result to
 * preferences and passes it to the listener. The kept link, preferences, last client and retry
 * counter are static and shared by every request in the process.
 */
package com.lannoria.googleplay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.trace.TraceManager;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ReferredHelper extends BaseFunctionExtAdapter {

    private static final String TAG = "Referred";

    static InstallReferrerClient referrerClient;
    static SharedPreferences sp;

    static private String intentUrl = "";

    @Override
    public boolean isSupport(int actionId) {
        switch (actionId) {
            case FunctionType.GET_INVITE_PARAMS:
            case FunctionType.GET_GAID:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void initApp(Application application) {
        super.initApp(application);
        // Starts the advertising-ID fill early, so later GET_GAID calls are more likely to find a
        // cached value.
        AdvertisingIdTools.initGaid(application);
    }

    @Override
    public void doAction(Context context, int actionId, JSONObject params, ICommonCallback<JSONObject> commonCallback) {
        if (actionId == FunctionType.GET_INVITE_PARAMS) {
            getReferrerUrl(context, new ReferredListener() {
                @Override
                public void after(String referredUrl) {
                    // Always reports code 1 with the URL under "path", even when the URL is empty
                    // because the referrer lookup failed.
                    commonCallback.onFinished(1, toResultJson(referredUrl));
                }
            });
        } else {
            // Any other action, GET_GAID included, is answered with callback code 2, while the
            // JSON body carries ret 0.
            commonCallback.onFinished(2, toFailureJson("not support actionId:" + actionId));
        }
    }

    @Override
    public String doAction(Context context, int actionId, JSONObject params) {
        switch (actionId) {
            case FunctionType.GET_GAID:
                return AdvertisingIdTools.gAdvertisingID(context);
            default:
                return "";
        }
    }

    private JSONObject toResultJson(String path) {
        return new ZGJsonBuilder().addRet(1).add("path", path).build();
    }

    private JSONObject toFailureJson(String msg) {
        return new ZGJsonBuilder().addRet(0).addMsg(msg).build();
    }

    public static void setIntentUrl(String intentUrl) {
        // Only links containing one of the two invite markers are kept. Once kept, a link stays
        // for the life of the process and is returned by every later getReferrerUrl call.
        if (intentUrl.contains("zg_invite_dp") || intentUrl.contains("zg_invite_code")) {
            ReferredHelper.intentUrl = intentUrl;
        } else {
            ZGLog.e(TAG, "当前跳转intent参数不符合邀请链接格式");
        }
    }

    public interface ReferredListener {
        void after(String referredUrl);
    }

    /**
     * Static and never reset, so the five retries are a budget shared by all referrer requests in
     * the process, not five per request.
     */
    private static int getReferrerUrlCount = 0;

    public static void getReferrerUrl(Context context, ReferredListener listener) {
        try {
            // A start reason that is not JSON is only logged. A missing "url" gives an empty
            // string, which fails the marker check and leaves any previously kept link unchanged.
            JSONObject jsonObject = new JSONObject(TraceManager.getStartReason());
            String url = jsonObject.optString("url");
            setIntentUrl(url);
        } catch (Exception e) {
            ZGLog.d(TAG, "StartReason cast json failure: " + e.getMessage());
        }



        if (intentUrl.isEmpty()) {
            //如果没有接受到分享跳转的参数，则去谷歌查询参数
            getGoogleReferrerUrl(context, listener);
        } else {
            listener.after(intentUrl);
        }

    }

    public static void getGoogleReferrerUrl(Context context, ReferredListener listener) {
        sp = context.getSharedPreferences("googlePlayReferre", Context.MODE_PRIVATE);
        // 获取Google Play Referrer
        // Each request keeps its own client: a second request must not swap the client the first
        // one reads, ends or reconnects.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        referrerClient = client;

        InstallReferrerStateListener installReferrerStateListener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrerUrl = "";
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            // If reading the referrer throws, referrerUrl stays empty, and that
                            // empty string is still saved and delivered.
                            referrerUrl = client.getInstallReferrer().getInstallReferrer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:

                        referrerUrl = "google play not support query";
                        break;
                    // Returns early: nothing is saved. After 5 retries the connection is ended and
                    // the listener gets "".
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        if (getReferrerUrlCount < 5) {
                            getReferrerUrlCount++;
                            Log.e(TAG, "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                            client.startConnection(this);
                        } else {
                            client.endConnection();
                            listener.after(referrerUrl);
                        }
                        return;
                }
                // Reached for OK, FEATURE_NOT_SUPPORTED and any response code not listed above.
                // The unlisted codes keep the empty default, which overwrites any previously saved
                // value.
                ZGLog.e(TAG, "referrerUrl = " + referrerUrl);
                sp.edit().putString("referrerUrl", referrerUrl).apply();
                client.endConnection();
                listener.after(referrerUrl);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // 在未连接上服务时的处理
                if (getReferrerUrlCount < 5) {
                    // Shares the counter with the SERVICE_UNAVAILABLE branch, so disconnects and
                    // unavailable replies count toward the same limit of five.
                    getReferrerUrlCount++;
                    Log.e(TAG, "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                    client.startConnection(this);
                } else {
                    client.endConnection();
                    listener.after("");
                }
            }
        };
        try {
            // A failure to start the connection is reported at once as an empty referrer, with no
            // retry.
            client.startConnection(installReferrerStateListener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.after("");
        }
    }
}
