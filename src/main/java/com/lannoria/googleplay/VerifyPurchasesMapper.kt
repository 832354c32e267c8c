/*
 * Verifies a list of purchases through the SDK and restarts the verification flow when the server
 * check fails.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.retry

/**
 * 把订单核验
 */
internal class VerifyPurchasesMapper(
    private val sdk: GooglePlaySdk
) {
    fun run(list: List<Purchase>): Flow<Purchase> {
        return sdk.verifyPurchase(list).retry (
            retries = 3
        ) { exception ->
            ZGLog.d("Google_Play", "发生异常 $exception")
            // Only ServerserialVerifyException is retried, at most 3 times with a one-minute wait
            // before each. In the worst case the error surfaces after about three minutes; other
            // exceptions propagate at once.
            if (exception !is GooglePlaySdk.ServerserialVerifyException) {
                false
            } else {
                ZGLog.d("Google_Play", "需要重启验签订单 等待一分钟")
                delay(60000)//1分钟
                true
            }
        }
    }
}
