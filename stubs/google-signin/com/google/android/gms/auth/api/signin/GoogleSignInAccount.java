/* Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth is served only from Google's Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {

    private static final long LIFETIME_MS = 3600L * 1000;

    final String id;
    final String email;
    private final String idToken;
    private final long signInTime;

    /** An account signed in now; it has an id token only when a server client id was requested. */
    GoogleSignInAccount(String id, String email, String serverClientId) {
        this.id = id;
        this.email = email;
        this.signInTime = System.currentTimeMillis();
        this.idToken = serverClientId == null ? null : makeIdToken(serverClientId, id, email, signInTime / 1000);
    }

    /** Base64 (URL-safe, no wrap) of {"aud","sub","email","iat"}. */
    private static String makeIdToken(String audience, String id, String email, long issuedAt) {
        try {
            JSONObject claims = new JSONObject();
            claims.put("aud", audience);
            claims.put("sub", id);
            if (email != null) {
                claims.put("email", email);
            }
            claims.put("iat", issuedAt);
            byte[] bytes = claims.toString().getBytes(StandardCharsets.UTF_8);
            // Unlike a real id token, which is a signed JWT with header, claims and signature,
            // this is only the encoded claims, unsigned and without an expiry claim.
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getIdToken() {
        return idToken;
    }

    /** False for one hour after sign-in. */
    public boolean isExpired() {
        return System.currentTimeMillis() > signInTime + LIFETIME_MS;
    }
}
