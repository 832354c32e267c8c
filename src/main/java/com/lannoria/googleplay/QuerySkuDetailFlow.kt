/*
 * Queries SKU details for the given params and emits the list once through the producer scope.
 * Each detail is stored in the shared sdkDetailMap, keyed by its SKU. A successful query that
 * returns a null or empty list closes the channel with an item-unavailable error that names the
 * requested SKUs. A failed query closes it with an error built from the billing result.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.melrevo.log.ZGLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@ExperimentalCoroutinesApi
internal suspend fun GooglePlaySdk.querySkuDetailFlow(
    scope: ProducerScope<List<SkuDetails>>,
    client: BillingClient,
    params: SkuDetailsParams,
) {
    val result = client.querySkuDetails(params)
    if (result.billingResult.isSuccessful()){
        ZGLog.d("Google_Play","skuDetails.skuDetailsList ${result.skuDetailsList}")
        val sku = result.skuDetailsList
        if (!sku.isNullOrEmpty()){
            for (skuDetail: SkuDetails in sku){
                // A repeated SKU overwrites the earlier entry, and the verify flow reads this map
                // before it queries again.
                GooglePlaySdk.sdkDetailMap[skuDetail.sku] = skuDetail
            }
            scope.trySend(sku)
        }else {
            scope.close(
                BillingException.ItemUnavailableException(
                    result.billingResult,
                    params.skusList.toString()
                )
            )
        }

    }else {
        scope.close(
            BillingException.fromResult(
                result.billingResult,
                result.skuDetailsList.toString()
            )
        )
    }
    scope.awaitClose{
        ZGLog.d("Google_Play","awaitClose querySkuDetailFlow")
    }
}
