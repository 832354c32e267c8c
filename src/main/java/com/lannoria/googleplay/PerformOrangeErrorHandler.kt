/*
 * Error callback for a purchase-update flow that ignores the collector and passes the throwable to
 * GooglePlaySdk.handleError.
 */
package com.lannoria.googleplay

import kotlinx.coroutines.flow.FlowCollector

internal class PerformOrangeErrorHandler(
    private val sdk: GooglePlaySdk
) : suspend (FlowCollector<PurchasesUpdate>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PurchasesUpdate>, e: Throwable) {
        sdk.handleError(e)
    }
}
