/*
 * Step that hands a list of purchases to the sdk for verification, yielding a flow of single
 * purchases.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class VerifyPurchasesStep(private val sdk: GooglePlaySdk) {

    suspend operator fun invoke(mutableList: List<Purchase>): Flow<Purchase> {
        return sdk.verifyPurchase(mutableList)
    }
}
