/*
 * Signs the user in, or binds the account, with Facebook and then with the game server. login and
 * bind reuse a still-valid current access token or open the Facebook login UI and continue from
 * its success callback; either way loginZGServer checks the token, waits through TimeoutHandler
 * when no Profile is loaded, and realLoginZGServer posts the user id, picture URL and nickname to
 * the server path. The ProfileTracker started in init feeds the "onGetFacebookProfileResult" bus
 * that ends that wait early; init also loads the read permissions. The caller hears code 1 for
 * success, 6 for failure and 7 for cancel.
 */
package com.lannoria.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lannoria.channelcore.LoginManager
import com.lannoria.channelcore.ext.loginReqDsl
import com.lannoria.channelcore.ibase.IChannelAdapter
import com.lannoria.channelcore.ibase.ILoginBase
import com.lannoria.channelcore.ibase.ISDKBase
import com.lannoria.channelcore.login.LoginRet
import com.lannoria.www.ibase.IActivityBase
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.melrevo.log.ZGLog
import org.json.JSONObject

class FbLogin : IChannelAdapter(), ISDKBase, ILoginBase {
    companion object {
        private const val TAG = "FACEBOOK_LOGIN"

        private const val FB_LOGIN = "p/facebook/loginX"

        /**
         * Shared by every FbLogin instance: bind sets it, login clears it, and realLoginZGServer
         * reads it only when building the request, possibly after the profile wait, so the last
         * call decides whether "action":"bind" is sent.
         */
        private var isBind = false

        init {
            //注册渠道名
            LoginManager.getInstance().registerGameSdkName(TAG, "fb_88")
        }
    }
    
    /**
     * Facebook login callbacks registered on this manager fire only after onActivityResult below
     * forwards results to it.
     */
    private var callbackManager: CallbackManager =
        CallbackManagerWrapper.getInstance()

    private var profileTracker: ProfileTracker? = null

    /**
     * Read permissions from init; goToFacebookLogin adds public_profile and requests the whole set
     * each time.
     */
    private val permissions: MutableSet<String> = HashSet()

    override fun getSDKBase(): ISDKBase? {
        return this
    }

    override fun getLoginBase(): ILoginBase? {
        return this
    }

    override fun getActivityBase(): IActivityBase? {
        return object : IActivityBase {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                ZGLog.d(TAG, "onActivityResult")
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }

            override fun onDestroy(activity: Activity?) {
                ZGLog.d(TAG, "onDestroy")
                // 取消监听Facebook Profile变化
                profileTracker?.stopTracking()
            }
        }
    }

    override fun init(
        context: Context?,
        sdkInitInfo: JSONObject?,
        callback: ICommonCallback<String>?
    ) {
        ZGLog.e(TAG, "facebook init")
        handlePermission(sdkInitInfo)
        callback?.onFinished(1, "init success")

        // Each profile change is posted on the bus TimeoutHandler observes, letting a waiting
        // login continue before its 3 s timeout.
        profileTracker = object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                logProfile(currentProfile, "profileTracker")
                currentProfile?.let{
                    LiveEventBus.get<Profile>("onGetFacebookProfileResult").post(it)
                }
            }
        }
        // 开始监听Facebook Profile变化
        profileTracker?.startTracking()
    }

    private fun handlePermission(sdkInitInfo: JSONObject?) {
        sdkInitInfo?.let {
            // optString yields "" for a missing key. "email,user_friends" adds two entries; split
            // does not trim, so spaces stay in the names.
            val fbPermissions = sdkInitInfo.optString("permissions")
            if (fbPermissions.isNotEmpty()) {
                permissions.addAll(fbPermissions.split(",").toTypedArray())
            }
        }
    }

    private fun logProfile(currentProfile: Profile?, msg: String) {
        ZGLog.e(TAG, "$msg currentProfile ${currentProfile?.name}")
        ZGLog.e(TAG, "$msg currentProfile ${currentProfile?.getProfilePictureUri(100, 100)}")
    }

    override fun login(
        context: Context?,
        sdkLoginInfo: JSONObject?,
        callback: ICommonCallback<LoginRet>?
    ) {
        ZGLog.e(TAG, "facebook login")
        if (context == null) {
            ZGLog.e(TAG, "context is null")
            return
        }
        // Clears the shared bind flag so this request goes out as a plain login.
        isBind = false
        val accessToken = AccessToken.getCurrentAccessToken()

        // A cached token that is still valid skips the Facebook UI; a missing or expired one opens
        // it.
        if (accessToken != null) {
            if (accessToken.isDataAccessExpired || accessToken.isExpired) {
                ZGLog.e(TAG, "facebook token已经过期")
                goToFacebookLogin(context, callback)
            } else {
                loginZGServer(accessToken, callback)
            }
        } else {
            ZGLog.e(TAG, "facebook token已经过期")
            goToFacebookLogin(context, callback)
        }
    }

    private fun loginZGServer(accessToken: AccessToken, callback: ICommonCallback<LoginRet>?) {
        val userId = accessToken.userId
        val token = accessToken.token
        ZGLog.e(TAG, "userId: $userId")
        //检测参数是否为空
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            // An empty id or token fails with code 6 before any server call.
            onFailure(callback, "userId or token is null")
            return
        }

        val data = HashMap<String, Any>()
        //检测Facebook的Profile对象是否为空
        val profile = Profile.getCurrentProfile()
        // With no profile loaded yet, the server call waits for the first profile event or 3 s,
        // then rereads the profile.
        if (profile == null) {
            TimeoutHandler.startTimeout { realLoginZGServer(data, userId, Profile.getCurrentProfile(), callback) }
        } else {
            realLoginZGServer(data, userId, profile, callback)
        }
    }

    private fun realLoginZGServer(data: HashMap<String, Any>, userId: String, profile: Profile?, callback: ICommonCallback<LoginRet>?) {
        data["thirdUserId"] = userId
        // If the wait timed out and the profile is still null, both fields hold the text "null".
        data["headUrl"] = "${profile?.getProfilePictureUri(100, 100)}"
        data["fbNickName"] = "${profile?.name}"
        if (isBind) {
            data["action"] = "bind"
        }
        // Server ret 1 hands the response JSON to the caller with code 1; any other ret sends that
        // JSON as failure code 6, and a request error sends its message, or "" when null.
        LoginManager.getInstance().loginReqDsl(FB_LOGIN, data, { ret, json ->
            // ret == 1 means the server accepted the login
            if (ret == 1) {
                callback?.onFinished(1, LoginRet(1, "", "", json))
            } else {
                onFailure(callback, json)
            }
        }, { onFailure(callback, it ?: "") } )
    }

    override fun bind(
        context: Context?,
        bindInfo: JSONObject?,
        callback: ICommonCallback<LoginRet>?
    ) {
        if (context == null) {
            onFailure(callback, "context is null")
            return
        }
        // Marks the request as a bind, including the one sent after the Facebook UI path finishes.
        isBind = true
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null) {
            if (accessToken.isDataAccessExpired || accessToken.isExpired) {
                ZGLog.e(TAG, "facebook token已经过期")
                // The wrapper only logs extJson and forwards the result unchanged.
                goToFacebookLogin(context, object : ICommonCallback<LoginRet> {
                    override fun onFinished(code: Int, extra: LoginRet?) {
                        ZGLog.d(TAG, "extraJson: ${extra?.extJson}")
                        callback?.onFinished(code, extra)
                    }
                })
                return
            }
        } else {
            ZGLog.e(TAG, "facebook token已经过期")
            goToFacebookLogin(context, object : ICommonCallback<LoginRet> {
                override fun onFinished(code: Int, extra: LoginRet?) {
                    ZGLog.d(TAG, "extraJson: ${extra?.extJson}")
                    callback?.onFinished(code, extra)
                }
            })
            return
        }
        loginZGServer(accessToken, callback)
    }

    private fun goToFacebookLogin(context: Context?, callback: ICommonCallback<LoginRet>?) {
        try {
            val loginManager = com.facebook.login.LoginManager.getInstance()
            // Requested on every call; the set ignores the repeat.
            permissions.add("public_profile")
            ZGLog.e(TAG, "permissions :$permissions")
            // A context that is not an Activity throws ClassCastException here; the catch below
            // turns it into failure code 6 with the exception text.
            loginManager.logInWithReadPermissions(context as Activity, permissions)
            // Registering after the login starts still catches its result, which only arrives
            // later through onActivityResult.
            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, object :
                FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    ZGLog.e(TAG, "facebook login onSuccess result $result")
                    val accessToken = result.accessToken
                    ZGLog.e(TAG, accessToken.permissions.toString())
                    loginZGServer(accessToken, callback)
                }

                override fun onCancel() {
                    ZGLog.e(TAG, "facebook login onCancel")
                    onCancel(callback, "用户取消")
                }

                override fun onError(exception: FacebookException) {
                    val msg = exception.message
                    ZGLog.e(TAG, "facebook login onError: $msg")
                    onFailure(callback, "登录失败:$msg")
                }
        })
        } catch (e: Exception) {
            ZGLog.e(TAG, "facebook login onError：$e")
            onFailure(callback, e.toString())
        }
    }

    /**
     * For server rejections: outer code 6, with the server JSON carried inside LoginRet.
     */
    private fun onFailure(callback: ICommonCallback<LoginRet>?, msg: JSONObject?, code: Int = 0) {
        callback ?: return
        callback.onFinished(6, LoginRet(code, "", "", msg))
    }

    /**
     * For local errors; both variants return quietly when there is no callback.
     */
    private fun onFailure(callback: ICommonCallback<LoginRet>?, msg: String, code: Int = 0) {
        callback ?: return
        callback.onFinished(6, LoginRet(code, msg, ""))
    }

    private fun onCancel(callback: ICommonCallback<LoginRet>?, msg: String) {
        callback ?: return
        // Cancel is code 7, distinct from failure code 6.
        callback.onFinished(7, LoginRet(msg))
    }

    private fun reportFbLoginEvent(event: String) {
        ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR, event, null, false)
    }

    override fun logout(context: Context?, callback: ICommonCallback<String>?) {
        // Clears Facebook's login state and always reports 1; with no current token, the next
        // login opens the Facebook UI.
        ZGLog.d(TAG, "facebook logout")

        // 清除已登录的FB的账号
        com.facebook.login.LoginManager.getInstance().logOut()

        // 这里的结果，只是标识logout操作是否成功
        callback?.onFinished(1, "facebook logout")
    }
}
