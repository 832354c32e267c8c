/*
 * Opens the purchase screen for previously queried item details. It first stores the order's
 * serial number, web info and orange info on the sdk, then starts the billing flow with the same
 * serial number.
 */
package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import com.lannoria.channelcore.bean.OrangeInfo
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

class LaunchBillingStep(
    private val sdk: GooglePlaySdk,
    private val serialNum: String,
    private val webInfo: JSONObject,
    private val orangeInfo: OrangeInfo,
    private val context: Context,
) {

    suspend operator fun invoke(params: List<Any?>): Flow<PurchasesUpdate> {
        // Runs before launchBillingFlow, so the saved info is already in place when the flow
        // starts.
        sdk.savePInfo(serialNum, webInfo, orangeInfo)
        return sdk.launchBillingFlow(
            context as Activity,
            sdk.mBillingClient,
            params,
            serialNum
        )
    }
}
