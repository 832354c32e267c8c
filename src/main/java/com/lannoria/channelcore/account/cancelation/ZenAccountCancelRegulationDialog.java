/*
 * Fetches the cancellation tips from the server and shows them in a plain alert with one OK
 * button. The single shared instance holds no state. Each showNoticeDialog call sends a new common
 * request with an empty parameter map. The callback either shows the dialog, or shows the server
 * or transport message as a toast.
 */
package com.lannoria.channelcore.account.cancelation;

import android.app.Activity;
import android.app.AlertDialog;

import com.lannoria.channelcore.service.RequestChannelId;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The notice on account cancellation: its title and text come from the server's cancellation
 * tips for the logged-in user.
 */
public class ZenAccountCancelRegulationDialog {

    private static final String TAG = "AccountCancel";
    /**
     * Eager singleton; with no fields, sharing it between activities carries nothing from one call
     * to the next.
     */
    private static final ZenAccountCancelRegulationDialog INSTANCE = new ZenAccountCancelRegulationDialog();

    private ZenAccountCancelRegulationDialog() {
    }

    public static ZenAccountCancelRegulationDialog getInstance() {
        return INSTANCE;
    }

    public void showNoticeDialog(Activity activity) {
        RequestApi.getInstance().commonRequest(RequestApi.Api(RequestChannelId.GET_CANCELLATION_TIP, Api.ApiType.COMMON),
                new HashMap<>(), new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // A ret other than 1, or a reply without a data object, toasts the
                        // message; these checks come before the finishing check, so the toast
                        // appears even while the activity is closing.
                        if (response.optInt("ret") != 1 || data == null) {
                            XToast.showToast(activity, response.optString("msg"));
                            return;
                        }
                        // A dialog shown on a finishing activity fails to attach its window, so a
                        // reply that arrives late is dropped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // optString gives "" for a missing title or content, so the dialog still
                        // appears, with empty text.
                        new AlertDialog.Builder(activity)
                                .setTitle(data.optString("title"))
                                .setMessage(data.optString("content"))
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                .show();
                    }

                    @Override
                    public void onError(String msg) {
                        ZGLog.e(TAG, "cancellation tips failed: " + msg);
                        XToast.showToast(activity, msg);
                    }
                });
    }
}
