package com.lannoria.googleplay

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * One answer of the billing flow: its result and the purchases it reports.
 */
data class PurchasesUpdate(val result: BillingResult, val purchases: List<Purchase>)
