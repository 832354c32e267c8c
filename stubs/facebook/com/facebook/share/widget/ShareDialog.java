/* Stand-in for the Facebook Android SDK's ShareDialog (the SDK is not served here; there is no Facebook app): the share screen is an activity started for result. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * True for these three types on any device; the real check also depends on whether the
     * Facebook app or a web dialog can share that type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class
                || contentType == ShareVideoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, this::onResult);
    }

    /** Content that cannot be shared is reported to onError on the main looper; nothing is shown. */
    public void show(ShareContent content) {
        Bundle extras;
        try {
            extras = content.toBundle();
        } catch (FacebookException e) {
            final FacebookCallback<Sharer.Result> cb = callback;
            if (cb != null) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onError(e));
            }
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            String owner = token == null ? "0" : token.getUserId();
            callback.onSuccess(new Sharer.Result(owner + "_" + System.currentTimeMillis()));
        } else {
            callback.onCancel();
        }
    }
}
