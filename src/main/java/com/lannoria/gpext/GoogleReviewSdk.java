/*
 * Shows the Google Play in-app review prompt for the router's guide-comment action. A review-info
 * request runs first, and the review flow is launched only when it succeeds. When that flow
 * completes, code 1 is reported to the caller's callback.
 */
package com.lannoria.gpext;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class GoogleReviewSdk extends BaseFunctionExtAdapter {

    private final static String TAG = "Google Play";

    @Override
    public boolean isSupport(int actionId) {
        return actionId == FunctionType.HW_GUIDE_COMMENT;
    }

    @Override
    public void doAction(Context context, int actionId, JSONObject params, ICommonCallback<JSONObject> commonCallback) {
        // actionId is not checked here, so any action routed to this method starts the review
        // prompt.
        GoogleReviewSdk.guideUserComment(context, commonCallback);
    }


    public static void guideUserComment(Context context, ICommonCallback<JSONObject> commonCallback) {
        ZGLog.i(TAG, "guideUserComment start");
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> reviewInfoTask = manager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(task -> {
            // If requesting the review flow fails, commonCallback gets code 0.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // context must be an Activity, otherwise this cast throws inside the completion
                // listener.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                // launchTask's outcome is not inspected, so code 1 is reported whenever the flow
                // finishes, whether or not the launch succeeded.
                flow.addOnCompleteListener(launchTask -> {
                    ZGLog.i(TAG, "guideUserComment success ");
                    commonCallback.onFinished(1,new JSONObject());
                });
            } else {
                commonCallback.onFinished(0, new JSONObject());
            }
        });
    }
}
