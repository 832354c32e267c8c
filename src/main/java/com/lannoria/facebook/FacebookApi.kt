/*
 * Serves three Facebook actions chosen by action id: whether the current access token has expired,
 * inviting friends through the game-request dialog, and reading the friend list from the Graph
 * API. doAction dispatches on the id, isSupport accepts the same three, and unknown ids get no
 * callback. Every answer goes to the ICommonCallback as a code plus a JSON body: 1 success, 2
 * cancel or missing permission, 0 dialog error. The invite result arrives through callbackManager,
 * so activity results must be forwarded to it.
 */
package com.lannoria.facebook

import android.app.Activity
import android.content.Context
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.share.model.GameRequestContent
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.utils.ZGJsonBuilder
import com.lannoria.zrouter_api.FunctionType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// token expiry check, friend invites and friend list
class FacebookApi : BaseFunctionExtAdapter() {
    private val callbackManager: CallbackManager = CallbackManagerWrapper.getInstance()

    override fun doAction(context: Context?, actionId: Int, param: JSONObject?, commonCallback: ICommonCallback<JSONObject>?) {
        when(actionId) {
            FunctionType.IS_FB_TOKEN_EXPIRED -> {
                isFbTokenExpired(commonCallback)
            }

            FunctionType.INVITE_FB_FRIEND -> {
                // A null param becomes the text "null", which JSONObject cannot parse, so the
                // default title and message apply.
                inviteFriends(context, param.toString(), commonCallback)
            }

            FunctionType.GET_FB_FRIEND_LIST -> {
                getAllFriend(commonCallback)
            }
        }
    }

    override fun isSupport(actionId: Int): Boolean {
        return (actionId == FunctionType.IS_FB_TOKEN_EXPIRED ||
                actionId == FunctionType.GET_FB_FRIEND_LIST ||
                actionId == FunctionType.INVITE_FB_FRIEND)
    }

    private fun isFbTokenExpired(commonCallback: ICommonCallback<JSONObject>?) {
        // Outer code is always 1; ret carries the answer, 1 expired and 0 otherwise.
        commonCallback?.onFinished(1, ZGJsonBuilder().add("ret", if(isFbTokenExpired()) 1 else 0).build())
    }

    private fun isFbTokenExpired(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        // With no current token this returns false, so a logged-out user reads as not expired.
        if (accessToken != null && (accessToken.isDataAccessExpired || accessToken.isExpired)) {
            return true
        }
        return false
    }

    private fun inviteFriends(context: Context?, params : String, callback: ICommonCallback<JSONObject>?) {
        var title = ""
        var msg = ""
        try {
            val jsonObj = JSONObject(params)
            // title is required, message optional: {"title":"Hi"} keeps "Hi" with the default
            // message, while a body without title throws before message is read.
            title = jsonObj.getString("title")
            try {
                msg = jsonObj.getString("message")
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        title = title.ifEmpty {
            "invite friends"
        }

        msg = msg.ifEmpty {
            "Come play this level with me"
        }

        // return invited friends by facebook rule
        val dialog = GameRequestDialog(context as Activity?)
        // Registered before show so the result has a receiver: 2 on cancel, 0 on error, 1 on
        // success.
        dialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result?> {
            override fun onCancel() {
                callback?.onFinished(2, toFailureJson("Cancel"))
            }

            override fun onError(error: FacebookException) {
                callback?.onFinished(0, toFailureJson("Error"))
            }

            override fun onSuccess(result: GameRequestDialog.Result?) {
                // The request id and the recipient ids from result.to go into the body, the latter
                // under "recipients".
                val sc = ZGJsonBuilder()
                        .add("ret", 1)
                        .add("isSuccess", "1")
                        .addRequestId(result!!.requestId)
                        .addContents(result.to, "recipients")
                        .build()
                callback?.onFinished(1, sc)
            }
        })

        // show invite friends dialog
        dialog.show(GameRequestContent.Builder()
                .setMessage(msg)
                .setTitle(title)
                .build())
    }

    fun toFailureJson(msg: String): JSONObject {
       return ZGJsonBuilder()
                .add("ret", 0)
                .addMsg(msg)
                .build()
    }

    /**
     * A null array gives ret 0, yet getAllFriend still sends outer code 1, so callers must read
     * ret.
     */
    private fun toJson(array: JSONArray?): JSONObject {
        if (array == null) {
            return ZGJsonBuilder()
                    .addRet(0)
                    .addMsg("friend list is empty")
                    .build()
        }
        return ZGJsonBuilder()
                .add("ret", 1)
                .add("data", array)
                .build()
    }

    private fun getAllFriend(callback: ICommonCallback<JSONObject>?) {

        // 要求access token是否拥有user_friends权限
        val accessToken = AccessToken.getCurrentAccessToken()
        // The friends edge needs user_friends granted; otherwise the call ends here with code 2.
        if (accessToken == null || !accessToken.permissions.contains("user_friends")) {
            callback?.onFinished(2, toFailureJson("no permission : user_friends"))
            return
        }

        // Requests id, name and picture url per friend; the lambda runs when the async response
        // arrives.
        val request = GraphRequest(accessToken, "/me/friends?fields=id,name,picture{url}", null, HttpMethod.GET
        ) { response ->
            val jsonObj = response.jsonObject
            try {
                val array = jsonObj?.getJSONArray("data")
                callback?.onFinished(1, toJson(array))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        request.executeAsync()
    }
}
