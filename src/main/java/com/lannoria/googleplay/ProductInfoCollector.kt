/*
 * Collects billing clients and, for each one emitted, requests product details for the stored
 * in-app and subscription ids.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.lannoria.www.ibase.ICommonCallback
import kotlinx.coroutines.flow.FlowCollector

internal class ProductInfoCollector(
    private val sdk: GooglePlaySdk,
    private val inApps: MutableList<String>,
    private val subs: MutableList<String>,
    private val callback: ICommonCallback<Any?>
): FlowCollector<BillingClient> {
    /**
     * The emitted client itself is not passed on.
     */
    override suspend fun emit(value: BillingClient) {
        sdk.getRealProductInfo(inApps,subs,callback)
    }
}
