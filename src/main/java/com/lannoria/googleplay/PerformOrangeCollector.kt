/*
 * Terminal collector for purchase updates: the first update it receives, whatever its outcome,
 * cancels the supplied scope, which stops whatever is running in that scope.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class PerformOrangeCollector(
    private val scope: CoroutineScope
) : FlowCollector<PurchasesUpdate> {
    override suspend fun emit(value: PurchasesUpdate) {
        ZGLog.d("Google_Play", "等待回调 collect")
        //在出发支付现在后 等待 支付回调-购买失败或者成功
        //取消scope,关闭支付流程
        scope.cancel()
    }


}
