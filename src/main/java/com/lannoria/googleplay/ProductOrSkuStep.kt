/*
 * Queries item details described by the web info. It uses product-details queries when the billing
 * client supports that feature and sku-details queries otherwise.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

class ProductOrSkuStep(
    private val sdk: GooglePlaySdk,
    private val webInfo: JSONObject
) {

    suspend operator fun invoke(client: BillingClient): Flow<List<Any?>> {
        val isFeatureSupported =
            sdk.mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        // Both branches return a flow of List<Any?>, the same shape that LaunchBillingStep takes
        // as its params.
        return if (isFeatureSupported.isSuccessful()) {
            ZGLog.d("Google_Play", "使用Product")
            sdk.queryProductFlow(sdk.mBillingClient, with(sdk) { webInfo.toProductParams() })
        } else {
            ZGLog.d("Google_Play", "使用Sku")
            sdk.querySkuDetailFlow(sdk.mBillingClient, with(sdk) { webInfo.toSkuParams() })
        }
    }
}
