/* Stand-in for Play Billing's SkuDetails (not served here): a product of the stand-in store's table. */
package com.android.billingclient.api;

import java.math.BigDecimal;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * The formatted price, e.g. "USD 0.99".
     */
    public String getPrice() {
        // Built here from the micros and currency code, unlike Play Billing, which returns the
        // store's localized price text.
        return priceCurrencyCode + " " + BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + " " + type + " " + getPrice() + "}";
    }
}
