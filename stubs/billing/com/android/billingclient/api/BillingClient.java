/*
 * Stand-in for Play Billing's BillingClient (Google's Maven only, not served here), with the store it talks to.
 * There is no Play Store and no payer: the product table is filled by a test or the start script (putProduct),
 * and a billing flow ends unpaid (USER_CANCELED) unless a test's own call to approveNextPurchase has set up one
 * purchase. Listeners are called on the main looper, as Play Billing does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    /**
     * Ownership lives only in this static in-memory map, so it is lost when the process ends,
     * unlike Play Billing, where purchases stay owned across restarts until consumed.
     */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean payNext;

    /**
     * Adds or replaces a product of the store.
     */
    public static synchronized void putProduct(String productId, String type, long priceAmountMicros, String currency) {
        // Play Billing has no putProduct or approveNextPurchase; products come from the Play
        // Console there.
        PRODUCTS.put(productId, new SkuDetails(productId, type, priceAmountMicros, currency));
    }

    /**
     * The next billing flow is paid. For tests only.
     */
    public static synchronized void approveNextPurchase() {
        payNext = true;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds and onBillingServiceDisconnected is never called, unlike Play
        // Billing, which binds to the Play Store service and can fail or drop.
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.PRODUCT_DETAILS.equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    /**
     * No purchase screen is shown, unlike Play Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (BillingClient.class) {
            if (!ready) {
                return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            }
            if (!PRODUCTS.containsKey(params.productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, params.productId);
            }
            for (Purchase owned : OWNED.values()) {
                if (owned.getSkus().contains(params.productId)) {
                    return result(BillingResponseCode.ITEM_ALREADY_OWNED, params.productId);
                }
            }
            if (!payNext) {
                post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null));
                return result(BillingResponseCode.OK, "");
            }
            payNext = false;
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                        .put("packageName", context.getPackageName())
                        .put("productId", params.productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId)
                        .put("quantity", 1)
                        .put("acknowledged", false);
                Purchase purchase = new Purchase(json.toString());
                OWNED.put(purchase.getPurchaseToken(), purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
                return result(BillingResponseCode.OK, "");
            } catch (Exception e) {
                return result(BillingResponseCode.ERROR, e.toString());
            }
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = PRODUCTS.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result(ready ? BillingResponseCode.OK
                : BillingResponseCode.SERVICE_DISCONNECTED, ""), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                SkuDetails details = PRODUCTS.get(product.getProductId());
                if (details != null) {
                    found.add(new ProductDetails(details.getSku(), details.getType()));
                }
            }
        }
        // Answers OK even before startConnection has finished, unlike Play Billing, which reports
        // SERVICE_DISCONNECTED.
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * The purchases of the type that are paid and not consumed yet.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : OWNED.values()) {
                SkuDetails details = PRODUCTS.get(purchase.getSkus().get(0));
                // A purchase whose product is not in the table is returned for any type, unlike
                // Play Billing, which returns only purchases of the asked type.
                if (details == null || details.getType().equals(skuType)) {
                    owned.add(purchase);
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = OWNED.remove(params.getPurchaseToken()) != null;
        }
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> responseListener.onConsumeResponse(result(code, ""), params.getPurchaseToken()));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
