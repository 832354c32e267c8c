/*
 * Error handler for the order-recovery flow that only logs the throwable and emits nothing to the
 * collector.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

class PrematureEndLogger {

    suspend operator fun invoke(collector: FlowCollector<Purchase>, t: Throwable) {
        ZGLog.d("Google_Play", "提前结束补单流程:$t")
    }
}
