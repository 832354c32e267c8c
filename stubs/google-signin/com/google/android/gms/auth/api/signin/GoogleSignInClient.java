/* Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth is served only from Google's Maven; there is no Google account here): the sign-in screen is an activity started for result with a stand-in account of this install. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.stand_in.SIGN_IN";
    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        SharedPreferences sp = context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString(EXTRA_ID, null);
        if (id == null) {
            id = "1" + (100000000000000000L + Math.floorMod(new SecureRandom().nextLong(), 900000000000000000L));
            sp.edit().putString(EXTRA_ID, id).apply();
        }
        // There is no account picker here: the intent carries an id made once per install and,
        // when email is requested, a made-up address.
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ID, id);
        if (options.requestEmail) {
            intent.putExtra(EXTRA_EMAIL, "user" + id + "@gmail.example");
        }
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        return intent;
    }

    /** Signs the last account in again with a fresh id token; fails with SIGN_IN_REQUIRED when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(context);
        // Since the last account lives only in memory, this fails after a process restart, where
        // the real client can still sign in the account it kept.
        if (last == null) {
            return Tasks.forException(new ApiException(GoogleSignIn.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(last.id, last.email, options.serverClientId);
        GoogleSignIn.setLastSignedInAccount(account);
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Tasks.forResult(null);
    }
}
