/* Stand-in for Play Billing's ConsumeResponseListener (not served here). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
