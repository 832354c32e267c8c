/*
 * Holds one Facebook CallbackManager, created on the first getInstance call under Kotlin's default
 * synchronized lazy.
 */
package com.lannoria.facebook

import com.facebook.CallbackManager

/**
 * The one CallbackManager of the Facebook plug-ins, so that FbLogin's activity-result forwarding
 * reaches the login, share and game-request dialogs alike.
 */
object CallbackManagerWrapper {
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    fun getInstance(): CallbackManager = callbackManager
}
