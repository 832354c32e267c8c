/*
 * Handles the server's verification reply for one purchase by completing the given producer. The
 * purchase is sent when verification passes. Otherwise the channel is closed with a skip or
 * failure exception.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.lannoria.www.service.RequestApi
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import org.json.JSONObject

/**
 * 核验订单
 */
class VerifyCallback(
    private val scope: ProducerScope<Purchase>,
    private val purchase: Purchase
): RequestApi.RequestCallback {
    override fun onFinished(data: JSONObject?) {
        ZGLog.d("Google_Play", "reportpayResult result: " + data)
        val ret = data?.optString("ret")
        val status = data?.optString("status")
        val purchaseState = data?.optString("purchaseState")

        // A null reply, an empty or missing ret, or a "timeout" status all end in the verify
        // exception.
        if (ret != null && ret.isNotEmpty() && !status.equals("timeout")) {
            // Even with a valid reply, purchaseState "4" closes with the skip exception instead of
            // sending.
            if (purchaseState.equals("4")) {
                scope.close(GooglePlaySdk.ServerserialVerifySkipException())
            } else {
                scope.trySend(purchase)
            }
        } else {
            scope.close(GooglePlaySdk.ServerserialVerifyException())
        }
    }

    override fun onError(msg: String?) {
        ZGLog.d("Google_Play", "reportpayResult onError: " + msg)
        scope.close(GooglePlaySdk.ServerserialVerifyException())
    }
}
