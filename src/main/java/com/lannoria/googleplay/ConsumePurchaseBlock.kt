/*
 * Finishes one purchase inside a channel producer. Subscription products are reported as paid at
 * once. Other products are first consumed through the billing client and reported only when
 * consumption returns OK. Reported purchases are also sent downstream, and the producer then
 * suspends until the channel is closed.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.lannoria.channelcore.pay.PayRet
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * 用于产品消耗（一次性商品回调后消耗）
 */
internal class ConsumePurchaseBlock(
    private val purchase: Purchase,
    private val sdk: GooglePlaySdk,
    private val client: BillingClient
) {
    suspend fun ProducerScope<Purchase>.run() {

        ZGLog.e("Google_Play","onConsumeResponse")

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        val productID = purchase.accountIdentifiers?.obfuscatedProfileId

        if (with(sdk) { getPInfo(productID).isSub() }) {
            // 订阅 不用消耗
            sdk.payCallbackWrapper.onFinished(1,PayRet(sdk.buildPaySuccessJson(purchase)))
            trySend(purchase)
        } else {
            val consumeResponseListener =
                ConsumeResponseListener { billingResult, _ ->
                    ZGLog.e("Google_Play","onConsumeResponse:${billingResult.responseCode}   purchaseToken:${purchase.purchaseToken}")
                    // On any non-OK code nothing is reported or sent, and the channel is left
                    // open.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        sdk.payCallbackWrapper.onFinished(1,PayRet(sdk.buildPaySuccessJson(purchase)))
                        trySend(purchase)
                    }
                }
            client.consumeAsync(consumeParams, consumeResponseListener)
        }

        // Keeps the producer suspended so the asynchronous consume listener can still send after
        // consumeAsync returns.
        awaitClose {
            ZGLog.e("Google_Play","onConsumeResponse awaitClose")
        }
    }

}
