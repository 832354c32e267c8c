/*
 * Error action for the purchase query flow. It logs the throwable as the reason the query ended
 * early, then cancels the supplied scope instead of rethrowing, so the error stops work in that
 * scope.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class QueryPurchasesErrorHandler(
    private val scope: CoroutineScope
) : suspend (FlowCollector<Purchase>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Purchase>, e: Throwable) {
        ZGLog.d(
            "Google_Play",
            "查询订单提前终止 cause: $e"
        )
        scope.cancel()
    }


}
