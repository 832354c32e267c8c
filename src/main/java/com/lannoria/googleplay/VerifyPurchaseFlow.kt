/*
 * Checks each purchase and passes it to verification, emitting results through the producer scope.
 * An empty list closes the channel with a purchase-empty exception. For each purchase, the first
 * SKU and the profile id select the purchase info and callback URL. Subscriptions are sent
 * straight through; other purchases are verified against the cached SKU detail.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.melrevo.log.ZGLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@ExperimentalCoroutinesApi
internal suspend fun GooglePlaySdk.verifyPurchaseFlow(
    scope: ProducerScope<Purchase>,
    purchases: List<Purchase>,
) {
    ZGLog.d("Google_Play","verifyPurchase")
    if (purchases.isEmpty()){
        scope.close(GooglePlaySdk.BillingPurchaseEmptyException())
    } else {
        purchases.forEach { purchase ->
            var sku = ""
            if (purchase.skus.size > 0){
                sku = purchase.skus[0]
            }
            ZGLog.e("Google_Play","handle purchase sku = $sku")
            val profileId = purchase.accountIdentifiers?.obfuscatedProfileId
            val pInfo = getPInfo(profileId)
            var url  = "https://pcb.server.example/pcb/googlePlay/nopr"
            // Without pInfo, the default callback URL stays in place.
            if (pInfo != null){
                url = pInfo.optString("cbUrl")
            }
            if (pInfo.isSub()){
                scope.trySend(purchase)
            }else {
                val skuDetail: SkuDetails? = if(GooglePlaySdk.sdkDetailMap[sku]==null) null else GooglePlaySdk.sdkDetailMap[sku]

                if(skuDetail == null) {
                    if (pInfo != null) {
                        // On a cache miss, SKU details are fetched as a flow built from pInfo's
                        // params, and the first detail of each emitted list is verified against
                        // the purchase.
                        querySkuDetailFlow(
                            mBillingClient,
                            pInfo.toSkuParams())
                            .collect { skuDetail ->
                                handleVerify(scope,skuDetail[0],profileId,url,purchase)
                                if(skuDetail[0] == null){
                                    scope.close(GooglePlaySdk.ServerserialVerifyException())
                                }
                            }
                    }else {
                        // With neither a cached detail nor pInfo there is nothing to verify
                        // against, so the channel closes with a verification exception.
                        scope.close(GooglePlaySdk.ServerserialVerifyException())
                    }
                }else {
                    handleVerify(scope,skuDetail, profileId, url, purchase)
                }
            }
        }
    }
    scope.awaitClose (verifyPurchaseOnClose)
}

private val verifyPurchaseOnClose: (() -> Unit) = {
    ZGLog.e("Google_Play","verifyPurchase awaitClose")
}
