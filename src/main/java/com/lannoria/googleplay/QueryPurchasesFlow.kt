/*
 * Runs one in-app purchase query and reports it through the producer scope. On success it sends
 * the purchase list as a single element; on failure it closes the channel with a billing
 * exception.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.queryPurchasesAsync
import com.melrevo.log.ZGLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@ExperimentalCoroutinesApi
internal suspend fun GooglePlaySdk.queryPurchasesFlow(
    scope: ProducerScope<List<Purchase>>,
    client: BillingClient,
) {
    ZGLog.d("Google_Play","queryPurchasesFlow")
    val result = client.queryPurchasesAsync(BillingClient.SkuType.INAPP)

    if (result.billingResult.isSuccessful()) {
        scope.trySend(result.purchasesList)
    } else {
        scope.close(BillingException.fromResult(result.billingResult))
    }

    // Suspends until the channel is closed or cancelled, then runs the empty close callback.
    scope.awaitClose (queryPurchasesFlowOnClose)
}

internal val queryPurchasesFlowOnClose: (() -> Unit) = {
}
