package com.lannoria.facebook

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.facebook.Profile
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.melrevo.log.ZGLog

object TimeoutHandler {

    private val TAG = "FACEBOOK_LOGIN"

    // 检查3秒后Profile是否获得
    private const val TIMEOUT_MS = 3000L

    private val timeoutHandler = Handler(Looper.getMainLooper())

    private var realRunnable: Runnable? = null

    private var timeoutRunnable: Runnable? = null

    private var startTime: Long = 0

    private var profileObserver: Observer<Profile>? = null

    /**
     * Within one call the runnable runs at most once: immediately if a profile exists, otherwise
     * on the first profile event or after 3 s, whichever comes first. A new call drops the wait of
     * an earlier one, and the profile observer is removed after its first event.
     */
    fun startTimeout(runnable: Runnable) {
        if (Profile.getCurrentProfile() != null) {
            ZGLog.d(TAG, "已经有Profile 直接执行登录")
            runnable.run()
            return
        }
        timeoutRunnable?.let { timeoutHandler.removeCallbacks(it) }
        profileObserver?.let { LiveEventBus.get<Profile>("onGetFacebookProfileResult").removeObserver(it) }
        // 启动超时
        realRunnable = runnable
        timeoutRunnable = Runnable {
            ZGLog.d(TAG, "已超时${TIMEOUT_MS / 1000}s 直接执行登录")
            timeoutRunnable = null
            realRunnable?.run()
            ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR, "facebook#profile#timeout$TIMEOUT_MS", null, false)
        }

        startTime = System.currentTimeMillis()
        timeoutHandler.postDelayed(timeoutRunnable!!, TIMEOUT_MS)
        //监听Profile更新的结果
        profileObserver = Observer<Profile> {
            LiveEventBus.get<Profile>("onGetFacebookProfileResult").removeObserver(profileObserver!!)
            val time = System.currentTimeMillis() - startTime
            ZGLog.d(TAG, "收到Profile结果 执行登录 耗时:$time")
            //上报
            ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR, "facebook#profile#timeout$time", null, false)
            cancelTimeout()
        }
        LiveEventBus.get<Profile>("onGetFacebookProfileResult").observeStickyForever(profileObserver!!)
    }

    private fun cancelTimeout() {
        // Once the timeout has fired, timeoutRunnable is null, so a late profile does not run the
        // login again.
        timeoutRunnable?.let {
            timeoutHandler.removeCallbacks(it)
            timeoutRunnable = null
            realRunnable?.run()
        }
    }
}
