/*
 * Suspend function value that passes a purchase list to GooglePlaySdk.verifyPurchase and returns
 * its flow of single purchases.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class VerifyPurchases(private val sdk: GooglePlaySdk) :
    suspend (List<Purchase>) -> Flow<Purchase> {

    override suspend fun invoke(list: List<Purchase>): Flow<Purchase> {
        return sdk.verifyPurchase(list)
    }
}
