/* Stand-in for the Facebook Android SDK's GameRequestDialog (the SDK is not served here; there is no Facebook app): the request screen is an activity started for result. */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {

    public static final String ACTION_GAME_REQUEST = "com.facebook.stand_in.GAME_REQUEST";
    public static final int REQUEST_CODE = 64208;

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, this::onResult);
    }

    public void show(GameRequestContent content) {
        // Starts an activity for this action, where the SDK shows the request through the Facebook
        // app or a web dialog.
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK) {
            String[] to = data == null ? null : data.getStringArrayExtra("to");
            List<String> recipients = to == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(to));
            // The request id is the current time in milliseconds, unlike the SDK, which gets it
            // from Facebook.
            callback.onSuccess(new Result(String.valueOf(System.currentTimeMillis()), recipients));
        } else {
            callback.onCancel();
        }
    }

    public static class Result {
        /** The ids of the friends the request went to. */
        public final List<String> to;
        private final String requestId;

        public Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = Collections.unmodifiableList(to);
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
