/*
 * Step that queries existing purchases through the sdk's shared billing client and emits them as
 * lists.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class QueryPurchasesStep(private val sdk: GooglePlaySdk) {

    suspend operator fun invoke(client: BillingClient): Flow<List<Purchase>> {

        return sdk.queryPurchasesFlow(sdk.mBillingClient)
    }
}
