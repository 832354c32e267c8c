/*
 * Singleton callback that only logs, at error level, when the purchase query flow closes.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog

internal object QueryPurchasesFlowClose : () -> Unit {
    override fun invoke() {
        ZGLog.e("Google_Play", "queryPurchasesFlow awaitClose")
    }
}
