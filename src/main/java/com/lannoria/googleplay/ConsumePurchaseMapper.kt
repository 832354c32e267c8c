/*
 * Wraps a purchase in the SDK's consume flow, always using its shared billing client.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

/**
 * 产品消耗
 */
internal class ConsumePurchaseMapper(
    private val sdk: GooglePlaySdk
) {
    fun run(purchase: Purchase): Flow<Purchase> = sdk.consumePurchase(sdk.mBillingClient,purchase)

}
