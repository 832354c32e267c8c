/*
 * Wraps consuming one purchase as a callable step that hands it to the sdk's shared billing
 * client.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class ConsumePurchaseStep(private val sdk: GooglePlaySdk) {

    suspend operator fun invoke(purchase: Purchase): Flow<Purchase> {
        return sdk.consumePurchase(sdk.mBillingClient, purchase)
    }
}
