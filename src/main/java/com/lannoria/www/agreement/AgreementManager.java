/*
 * Drives the privacy-agreement flow. agreementInvoke wraps the app's listener: accept stores
 * consent, while refuse and cancellation clear the stored state and user data and then kill the
 * app. A user who never agreed sees the dialog at once. A user who already agreed first has the
 * server asked, off the main thread, whether the agreement changed, and sees the dialog again only
 * if the reply holds a notice.
 */
package com.lannoria.www.agreement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 处理用户协议相关的流程
 */
public class AgreementManager {
    /**
     * Holder class: the JVM builds the single instance on the first getInstance call, without
     * explicit locking.
     */
    private static class InnerClass {
        private static final AgreementManager ins = new AgreementManager();
    }

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        return InnerClass.ins;
    }

    public boolean hasAgreement() {
        return PromptAgreement.hasAgreement();
    }

    /**
     * 点击用户协议后跳转相应的URL
     *
     * @param v Activity Context
     */
    public void showUserAgreement(Context v) {
        UserPrivacyAgreementAlert.showUserAgreement(v, false);
    }

    /**
     * 点击隐私政策文字后跳转相应的URL
     *
     * @param v Activity Context
     */
    public void showPrivacyAgreement(Context v) {
        UserPrivacyAgreementAlert.showPrivacyAgreement(v, false);
    }

    /**
     * 点击儿童隐私政策文字后跳转相应的URL
     *
     * @param v Activity Context
     */
    public void showChildAgreement(Context v) {
        UserPrivacyAgreementAlert.showChildAgreement(v, false);
    }

    /**
     * 点击第三方信息共享清单文字后跳转相应的URL
     *
     * @param v Activity Context
     */
    public void showThridAgreement(Context v) {
        UserPrivacyAgreementAlert.showThridAgreement(v, false);
    }

    /**
     * 隐私政策跳转url
     */
    public String getJumpUrl(int type) {
        return UserPrivacyAgreementAlert.getJumpUrl(type);
    }

    /**
     * The app's listener is looked up at each event, so a listener set after this call is still
     * used, and a null one is skipped.
     */
    public void agreementInvoke(Activity activity) {
        IAgreementListener agreementListener = new IAgreementListener() {
            @Override
            public void accept() {
                PromptAgreement.agreementProtocol();
                if (getAgreementListener() != null) {
                    getAgreementListener().accept();
                }
            }

            @Override
            public void refuse() {
                exitWithClearState();
                if (getAgreementListener() != null) {
                    getAgreementListener().refuse();
                }
                // The app is killed last, so the app's refuse handler runs before the process goes
                // away.
                ZGActivityLifecycle.getInstance().killApp();
            }

            @Override
            public void cancellation() {
                exitWithClearState();
                if (getAgreementListener() != null) {
                    getAgreementListener().cancellation();
                }
                ZGActivityLifecycle.getInstance().killApp();
            }
        };
        // Stored consent only leads to a server check. reconfirmCount is reset before any first
        // dialog so that earlier declines do not carry over.
        if (PromptAgreement.hasAgreement()) {
            showPrivacyAgreementChangeAlert(activity, agreementListener);
        } else {
            reconfirmCount = 0;
            showUserPrivacyDialog(activity, true, null, agreementListener);
        }
    }

    /**
     * Counts how often the user has gone back from the reconfirm dialog to the main dialog in the
     * current flow.
     */
    int reconfirmCount = 0;

    /**
     * 展示用户隐私协议弹窗
     */
    private void showUserPrivacyDialog(Activity activity, final boolean firstShow, JSONObject jsonObject, IAgreementListener listener) {
        JSONObject notice = null;
        if (jsonObject != null) {
            notice = jsonObject.optJSONObject("notice");
        }
        // The first callback is the decline path. With reconfirmCount at 0 or 1, a reconfirm
        // dialog is shown, and its go-back choice increments the count and reshows this dialog.
        // The third decline, with the count at 2, refuses at once without the reconfirm dialog.
        UserPrivacyAgreementAlert.userPrivacyAgreementDialog(activity, firstShow, notice, () -> {
            if (reconfirmCount >= 2) {
                listener.refuse();
            } else {
                UserPrivacyAgreementAlert.reconfirmDialog(activity,
                        () -> {
                            // 重新执行重新确定
                            reconfirmCount++;
                            showUserPrivacyDialog(activity, firstShow, jsonObject, listener);
                        },
                        listener::refuse);
            }
        }, () -> {
            //同意
            listener.accept();
            // On a first show there is no server reply yet, so the version is fetched in the
            // background after acceptance. Otherwise the version from the change check is stored.
            if (jsonObject == null) {
                ThreadUtils.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        agreementReq((code, response) -> {
                            // Only code 1 carries the data object as a JSON string; any other code
                            // leaves the stored version unchanged.
                            if (code == 1) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(response);
                                    saveProtocolVersion(jsonObject1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            } else {
                saveProtocolVersion(jsonObject);
            }
        });
    }

    private void saveProtocolVersion(JSONObject jsonObject) {
        // A reply without protocolInfo, or with an empty one, leaves the stored version as it is.
        if (!TextUtils.isEmpty(jsonObject.optString("protocolInfo"))) {
            PromptAgreement.savePrivacyAgreementVersion(jsonObject.optString("protocolInfo"));
        }
    }

    /**
     * Asks the server about changes since the stored version. A failed request, unparsable JSON or
     * a missing notice all count as no change and let the user in.
     */
    private void showPrivacyAgreementChangeAlert(Activity activity, IAgreementListener callback) {
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                agreementReq((code, response) -> {
                    if (code == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject notice = jsonObject.optJSONObject("notice");
                            if (notice != null) {
                                // 有变化，进入用户确认界面
                                reconfirmCount = 0;
                                // The callback runs on the worker thread, so the dialog is posted
                                // to the main thread, while the accept calls below stay on the
                                // worker thread.
                                ThreadUtils.runOnMainThread(() -> {
                                    showUserPrivacyDialog(activity, false, jsonObject, callback);
                                });
                            } else {
                                // 无变化，直接进入SDK
                                callback.accept();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 解析失败，直接进入SDK
                            callback.accept();
                        }
                    } else {
                        // 请求失败，直接进入SDK
                        callback.accept();
                    }
                });
            }
        });
    }

    public static final String TAG = "AgreementManager";

    /**
     * Blocks the calling thread on a latch until the request answers or two seconds pass, so both
     * callers run it through ThreadUtils.executeRunnable. It reports code 1 with the response's
     * data object as a string. Otherwise it reports code 2 with a reason: data is null, the error
     * message, timeout, or the exception text.
     */
    private void agreementReq(ICommonCallback<String> callback) {
        // One-element arrays let the request callbacks, which can only capture effectively final
        // locals, hand back their results.
        final JSONObject[] responseJson = {null};
        final String[] errorMsg = new String[1];

        CountDownLatch countDownLatch = new CountDownLatch(1);
        String localVersion = PromptAgreement.getPrivacyAgreementVersion();
        Log.d(TAG, "local version:" + localVersion);
        HashMap<String, Object> params = new HashMap<>();
        params.put("protocolInfo", localVersion);
        RequestApi.getInstance().commonRequest(RequestApi.Api("micro/announcement/change/tips", Api.ApiType.COMMON),
                params,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject response) {
                        responseJson[0] = response;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(String msg) {
                        errorMsg[0] = msg;
                        countDownLatch.countDown();
                    }
                });
        try {
            boolean await = countDownLatch.await(2, TimeUnit.SECONDS);
            // A reply that arrives after the wait has ended is ignored. If onError fired,
            // responseJson stays null and its message is reported instead.
            if (await && responseJson[0] != null) {
                ZGLog.d(TAG, "response:" + responseJson[0]);
                JSONObject data = responseJson[0].optJSONObject("data");
                if (data == null) {
                    if (callback != null)
                        callback.onFinished(2, "data is null");
                    return;
                }
                if (callback != null)
                    callback.onFinished(1, data.toString());
            } else {
                if (callback != null)
                    callback.onFinished(2, TextUtils.isEmpty(errorMsg[0]) ? "timeout" : errorMsg[0]);
            }
        } catch (Exception e) {
            if (callback != null)
                callback.onFinished(2, "e:" + e.getMessage());
        }
    }

    /**
     * Clears the stored version, then the consent flag, then cached user info. This way
     * hasAgreement turns false and the next check starts from no version.
     */
    public void exitWithClearState() {
        PromptAgreement.clearLocalPrivacyAgreementVersion();
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfoWithCache();
    }

    /**
     * The app's listener, notified after the manager's own handling; it may stay null.
     */
    private IAgreementListener mAgreementListener;

    public IAgreementListener getAgreementListener() {
        return mAgreementListener;
    }

    public void setListener(IAgreementListener listener) {
        mAgreementListener = listener;
    }
}
