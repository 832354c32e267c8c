/*
 * Emits a ready BillingClient through the producer scope, connecting it first if needed. A client
 * that is already ready is sent at once. Otherwise startConnection is called with a listener whose
 * setup callback sends the client on an OK response and closes the channel with an error on any
 * other code. A service disconnect at any time closes the channel with a disconnect exception.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.melrevo.log.ZGLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive

@ExperimentalCoroutinesApi
internal suspend fun GooglePlaySdk.startServiceConnectionFlow(
    scope: ProducerScope<BillingClient>,
    client: BillingClient
) {
    ZGLog.d("Google_Play","client flow start")
    val clientStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected(){
            ZGLog.d("Google_Play","client onBillingServiceDisconnected")
            scope.close(BillingException.BillingServiceDisconnectedException())
        }

        override fun onBillingSetupFinished(result: BillingResult){
            // If the scope is no longer active, the client is never sent and the channel is closed
            // whatever the response code.
            if (scope.isActive) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    ZGLog.d("Google_Play","client onBillingSetupFinished success")
                    scope.trySend(client)
                }else {
                    ZGLog.d("Google_Play","client onBillingSetupFinished failure:${result.responseCode}${client.isReady}")
                    scope.close(BillingException.fromResult(result))
                }
            }else {
                ZGLog.d("Google_Play","client isNotActive")
                scope.close(BillingException.fromResult(result))
            }

        }
    }

    if(client.isReady) {
        ZGLog.d("Google_Play","client isReady")
        scope.trySend(client)
    }else {
        client.startConnection(clientStateListener)
    }
    // Keeps the producer suspended so the listener can still send or close after startConnection
    // returns.
    scope.awaitClose{

    }
}
