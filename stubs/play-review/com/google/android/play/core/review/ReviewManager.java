/* Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review is served only from Google's Maven; there is no Play Store here): the flow completes without showing anything, as the real one may. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    private static final String TAG = "PlayReviewStandIn";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<ReviewInfo> requestReviewFlow() {
        // This never fails, while the real request can fail, for example when the Play Store is
        // missing.
        return Tasks.forResult(new ReviewInfo(context.getPackageName(), System.currentTimeMillis()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "review flow for " + reviewInfo.packageName + " requested at " + reviewInfo.requestTime
                + " completed without a dialog");
        return Tasks.forResult(null);
    }
}
