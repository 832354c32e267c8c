/* Stand-in for the Facebook Android SDK's LoginManager (the SDK is not served here; there is no Facebook server): the login screen is an activity started for result with a stand-in account of this install. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final long DATA_ACCESS_LIFETIME_MS = 90L * 24 * 3600 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private final List<String> requestedPermissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Makes and keeps a local user id for this install instead of signing in with Facebook as
        // the SDK does.
        SharedPreferences sp = activity.getSharedPreferences("fb_stand_in", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
            sp.edit().putString("user_id", userId).apply();
        }
        synchronized (requestedPermissions) {
            requestedPermissions.clear();
            requestedPermissions.addAll(permissions);
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        intent.putExtra("user_id", userId);
        intent.putExtra("name", "FB User " + userId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (userId == null || userId.isEmpty()) {
            callback.onError(new FacebookException("login result carries no account"));
            return;
        }
        // Without permissions in the result, all requested ones count as granted; the SDK uses
        // what Facebook reports as granted.
        List<String> permissions = data.getStringArrayListExtra("permissions");
        if (permissions == null) {
            synchronized (requestedPermissions) {
                permissions = new ArrayList<>(requestedPermissions);
            }
        }
        String name = data.getStringExtra("name");
        long now = System.currentTimeMillis();
        // The token text is made here from the user id and the time, where the SDK receives it
        // from Facebook.
        String token = "EAA" + userId + "Z" + Long.toString(now, 36);
        AccessToken accessToken = new AccessToken(token, userId, permissions,
                new Date(now + TOKEN_LIFETIME_MS), new Date(now + DATA_ACCESS_LIFETIME_MS));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, name == null ? "FB User " + userId : name));
        callback.onSuccess(new LoginResult(accessToken));
    }
}
