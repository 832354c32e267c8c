/*
 * Collector for queried purchases: on the first purchase it logs that the query finished and
 * cancels the supplied scope, stopping work there.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class QueryPurchasesCollector(
    private val scope: CoroutineScope
) : FlowCollector<Purchase> {
    override suspend fun emit(value: Purchase) {
        ZGLog.d("Google_Play", "查询订单结束")
        scope.cancel()
    }


}
