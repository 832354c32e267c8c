/* Stand-in for Play Billing's Purchase (not served here). The signature is Base64 of SHA-256 over the original JSON. */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    Purchase(String originalJson) throws Exception {
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
        // Google Play signs the JSON with an RSA key tied to the app so it can be verified; this
        // SHA-256 digest is no signature and will not verify.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
        this.signature = Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(parsed.optString("productId"));
        return skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(parsed.optString("obfuscatedAccountId", null), parsed.optString("obfuscatedProfileId", null));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
