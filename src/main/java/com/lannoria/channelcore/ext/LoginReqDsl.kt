/*
 * Kotlin wrapper over LoginManager.loginReq that puts the two lambdas into an ILoginReqWatch
 * before the request is sent.
 */
package com.lannoria.channelcore.ext

import com.lannoria.channelcore.LoginManager
import org.json.JSONObject

/**
 * loginReq with lambdas for the result: success gets the server's ret and reply, error the message.
 */
fun LoginManager.loginReqDsl(
    url: String,
    map: HashMap<String, Any>,
    success: (ret: Int?, json: JSONObject?) -> Unit,
    error: (msg: String?) -> Unit
) {
    val watch = ILoginReqWatch()
    watch.onSuccess(success)
    watch.onError(error)
    // Both handlers are on the watch before the request starts.
    loginReq(url, map, watch)
}
