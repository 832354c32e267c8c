/*
 * Every SDK request goes through send. It merges the common params, the caller's params and, for
 * encType=2 routes, the user's signing fields into one body, then hands a ZGHttp to
 * NetworkManager. The overloads differ only in their defaults: priority 10 and no caching unless
 * given, plus an optional loading dialog. Replies and failures pass unchanged from
 * INetworkListener to the caller's RequestCallback.
 */
package com.lannoria.www.service;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK requests to the game server over the v4 protocol. Every parsed reply goes to onFinished,
 * whatever its ret; onError is for requests that got no reply. Both come on the main thread.
 */
public class RequestApi {

    private static final String TAG = "SDK_NETWORK";

    public interface RequestCallback {
        void onFinished(JSONObject response);

        void onError(String msg);
    }

    private static final RequestApi INSTANCE = new RequestApi();

    private RequestApi() {
    }

    public static RequestApi getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves the route to a full URL through Api.getUrl at the time of the call.
     */
    public static String Api(String route, Api.ApiType type) {
        return new Api(route, type).getUrl();
    }

    public void commonRequest(String url, HashMap<String, Object> params, RequestCallback callback) {
        // Sends with no caching, no cache tag, priority 10 and no extra headers.
        send(url, params, null, 0, null, 10, callback);
    }

    /**
     * @param cacheState 1 keeps the reply, which answers the request when it later fails
     * @param cacheTag   name of the kept reply
     * @param priority   the request's priority
     */
    public void commonRequest(String url, HashMap<String, Object> params, int cacheState, String cacheTag, int priority,
                              RequestCallback callback) {
        send(url, params, null, cacheState, cacheTag, priority, callback);
    }

    /**
     * Shows a loading dialog on the context while the request is in flight.
     */
    public void commonRequest(String url, HashMap<String, Object> params, Context context, ZGProgressDialog.TextStyle style,
                              int priority, RequestCallback callback) {
        ZGProgressDialog dialog = null;
        // If the dialog cannot be created or shown, the failure is logged and the request still
        // goes out, with shown left null.
        try {
            dialog = new ZGProgressDialog(context, style);
            dialog.show();
        } catch (Exception e) {
            ZGLog.w(TAG, "loading dialog not shown: " + e);
        }
        final ZGProgressDialog shown = dialog;
        // The wrapper dismisses the dialog before forwarding either outcome, so the dialog closes
        // on success and on failure alike.
        send(url, params, null, 0, null, priority, new RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                dismiss(shown);
                if (callback != null) {
                    callback.onFinished(response);
                }
            }

            @Override
            public void onError(String msg) {
                dismiss(shown);
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public void commonRequest(Api api, Map<String, String> params, Map<String, String> headers, RequestCallback callback) {
        // Params and headers are String maps here, and the URL is taken from api when the call is
        // made.
        send(api.getUrl(), params, headers, 0, null, 10, callback);
    }

    private static void dismiss(ZGProgressDialog dialog) {
        // The isShowing check skips a dialog that has already been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void send(String url, Map<String, ?> params, Map<String, String> headers, int cacheState, String cacheTag,
                      int priority, RequestCallback callback) {
        // Base params go in first and the caller's params are added afterwards with putAll, so a
        // caller value replaces the common one. For example, a caller channel "x" wins over the
        // configured channel.
        HashMap<String, Object> body = new HashMap<>(RequestUtils.appendBaseParams(new HashMap<>()));
        if (params != null) {
            body.putAll(params);
        }
        // Routes marked encType=2 are keyed with the logged-in user's signKey.
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        // A plain substring test on the whole URL. The three keys are put last, so they replace
        // any caller values with the same names. Without a logged-in user who has a non-empty
        // signKey, the body is sent without them.
        if (url != null && url.contains("encType=2") && user != null && !TextUtils.isEmpty(user.getSignKey())) {
            body.put("signKey", user.getSignKey());
            body.put("encTime", user.getTime());
            body.put("userId", user.getUserId());
        }
        ZGHttp.HttpBuilder builder = new ZGHttp.HttpBuilder()
                .url(url)
                .zgMethod(body)
                .cacheState(cacheState)
                .cacheTag(cacheTag)
                .priority(priority)
                .callback(new INetworkListener() {
                    @Override
                    public void onZGFinished(JSONObject result) {
                        // callback is null-checked, so callers that need no result may pass null.
                        if (callback != null) {
                            callback.onFinished(result);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Failures are logged together with the URL before they reach the caller.
                        ZGLog.d(TAG, url + " failed: " + msg);
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });
        if (headers != null) {
            // The headers are copied into a new HashMap, so later changes to the caller's map do
            // not reach the request.
            builder.addHeaders(new HashMap<>(headers));
        }
        NetworkManager.getInstance().sendMsg(builder.build());
    }
}
