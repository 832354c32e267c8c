/*
 * Turns one purchases-updated result into a channel outcome. Purchases are sent on success, and a
 * user cancel closes the channel with a dedicated exception. Every other result closes it with an
 * exception built from the billing result.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * 支付产品更新回调处理
 */
internal class PurchaseUpdateBlock(
    private val update: PurchasesUpdate
) {
    suspend fun ProducerScope<List<Purchase>>.run() {
        ZGLog.d("Google_Play","handlePurchaseUpdate ${update} ${update.purchases.isNotEmpty()}")
        // An OK code with an empty purchase list falls through to the generic error branch below.
        if (update.result.responseCode == BillingClient.BillingResponseCode.OK && update.purchases.isNotEmpty()) {
            trySend(update.purchases)
        } else if (update.result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            close(BillingException.UserCanceledException(update.result))
        } else {
            close(BillingException.fromResult(update.result))
        }
        awaitClose{
            ZGLog.e("Google_Play","handlePurchaseUpdate awaitClose")
        }
    }
}
