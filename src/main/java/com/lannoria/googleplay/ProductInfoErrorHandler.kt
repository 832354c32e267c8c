/*
 * Recovers from a failed product info request by printing the error and repeating the same request
 * on the main thread two seconds later.
 */
package com.lannoria.googleplay

import com.lannoria.www.ibase.ICommonCallback
import com.melrevo.log.ZGLog
import com.melrevo.utils.ThreadUtils

/**
 * 重试
 */
internal class ProductInfoErrorHandler (
    private val sdk: GooglePlaySdk,
    private val inApps: MutableList<String>,
    private val subs: MutableList<String>,
    private val callback: ICommonCallback<Any?>
) {
    fun handle(e: Throwable ) {
        e.printStackTrace()
        ThreadUtils.runOnMainThread({
            val isReady = sdk.mBillingClient.isReady
            // Readiness is only logged; the request is repeated whether or not the client is
            // ready.
            ZGLog.d("Google_Play","getProductInfo isReady2: $isReady")
            sdk.getRealProductInfo(inApps, subs, callback)
        }, 2000)
    }
}
