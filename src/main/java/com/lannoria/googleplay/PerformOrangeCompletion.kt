/*
 * Completion callback that logs that the payment coroutine job exited, ignoring any throwable.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog

object PerformOrangeCompletion : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        ZGLog.d("Google_Play", "支付协程job已退出")
    }
}
