/*
 * Handles each purchase update by starting a coroutine that passes the update through sdk
 * handling, verification and consumption in that order.
 */
package com.lannoria.googleplay

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

class PurchaseUpdateCollector(
    private val sdk: GooglePlaySdk
) : FlowCollector<PurchasesUpdate> {

    override suspend fun emit(update: PurchasesUpdate) {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // Launching on the process-wide lifecycle scope lets emit return at once, and the chain
        // keeps running independently of any one screen.
        lifecycleOwner.lifecycleScope.launch {
            // flatMapConcat runs each stage after the previous one, so a purchase is consumed only
            // after verifyPurchase has emitted it.
            sdk.handlePurchaseUpdate(update)
                .flatMapConcat { sdk.verifyPurchase(it) }
                .flatMapConcat { sdk.consumePurchase(sdk.mBillingClient, it) }
                .catch { e: Throwable ->
                    if (e is GooglePlaySdk.ServerserialVerifySkipException) {
                        // The order is abnormal; a new purchase callback is expected instead
                        ZGLog.d(
                            "Google_Play",
                            "此笔订单异常 等待新的订单结果回调"
                        )
                    } else {
                        // Any failure other than the verification-skip case goes to the sdk's
                        // shared error handling, and the chain stops there.
                        sdk.handleError(e)
                    }
                }
                .collect {
                    // Logs the finish of each consumed purchase by its order id.
                    ZGLog.d(
                        "Google_Play",
                        "订单${it.orderId}支付流程已结束"
                    )
                }
        }
    }
}
