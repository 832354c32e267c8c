/*
 * Sends a completed Google Play purchase, with its product price, to a server callback URL for
 * verification. The result is delivered through the given request callback.
 */
package com.lannoria.googleplay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ReportRequestApi {

    private static final String TAG = "Google_Play";

    public static void verifyPayResult(SkuDetails skuDetails, String serialNum, String callbackUrl, Purchase purchase, RequestApi.RequestCallback callback) {
        Purchase purchase1 = purchase;
        // Purchases without an order ID are rejected through onError before any request is made.
        if (purchase1 == null || TextUtils.isEmpty(purchase.getOrderId())) {
            callback.onError("orderId is null");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("serialNum", serialNum);
        params.put("purchaseData", purchase1.getOriginalJson());
        params.put("dataSignature", purchase1.getSignature());
        // Prices come in micros. For example, 4990000 becomes 4.99 and the pattern writes "4.99",
        // while 1234567 gives 1.234567, written as "1.23".
        double amount = skuDetails.getPriceAmountMicros() / 1000000.0;
        String s = new DecimalFormat("0.00").format(amount);
        params.put("realNumeral", s);
        params.put("currencyCode", skuDetails.getPriceCurrencyCode());
        params.put("token", purchase1.getPurchaseToken());

        ZGLog.e(TAG,"google play verify map : " + params);
        Map<String, String> map = new HashMap<>();
        map.put("http_remove_auto_tag", "callback");
        RequestApi.getInstance().commonRequest(new Api(callbackUrl, Api.ApiType.CALLBACK), params, map, callback);
    }
}
