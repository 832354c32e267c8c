/*
 * Suspend function value that consumes one purchase through GooglePlaySdk.consumePurchase, using
 * the SDK's own mBillingClient.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class ConsumePurchase(private val sdk: GooglePlaySdk) :
    suspend (Purchase) -> Flow<Purchase> {

    override suspend fun invoke(purchase: Purchase): Flow<Purchase> {
        return sdk.consumePurchase(sdk.mBillingClient, purchase)
    }
}
