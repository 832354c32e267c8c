/*
 * Turns LoginManager's login-request callback into two settable lambdas, forwarding each server
 * result or error to the one registered, or dropping it when none is.
 */
package com.lannoria.channelcore.ext

import com.lannoria.channelcore.LoginManager
import org.json.JSONObject

/*
    监听loging/req 协议返回
 */
class ILoginReqWatch : LoginManager.ILoginReqCallback {
    private var _onError: ((String?) -> Unit)? = null
    private var _onSuccess: ((Int?, JSONObject?) -> Unit)?  = null

    override fun onSuccess(ret: Int, json: JSONObject?) {
        _onSuccess?.invoke(ret, json)
    }

    override fun onError(msg: String?) {
        _onError?.invoke(msg)
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun onError(listener: (msg: String?) -> Unit) {
        _onError = listener
    }

    fun onSuccess(listener: (ret: Int?, json: JSONObject?) -> Unit) {
        _onSuccess = listener
    }
}
