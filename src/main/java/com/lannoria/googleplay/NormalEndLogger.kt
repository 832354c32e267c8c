/*
 * Collector that ends the order-recovery flow by only logging a normal finish for each emitted
 * purchase.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

class NormalEndLogger : FlowCollector<Purchase> {
    override suspend fun emit(value: Purchase) {
        ZGLog.d("Google_Play", "正常结束补单流程")
    }
}
