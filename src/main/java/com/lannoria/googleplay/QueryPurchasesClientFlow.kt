/*
 * Suspend function value that returns GooglePlaySdk's purchases flow, always querying through the
 * SDK's mBillingClient field.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class QueryPurchasesClientFlow(private val sdk: GooglePlaySdk) :
    suspend (BillingClient) -> Flow<List<Purchase>> {

    override suspend fun invoke(client: BillingClient): Flow<List<Purchase>> {
        return sdk.queryPurchasesFlow(sdk.mBillingClient)
    }
}
