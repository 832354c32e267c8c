/*
 * Producer body that queries Google Play product details on the IO dispatcher and turns the first
 * result into a one-element list of billing flow parameters. When products come back, it sends
 * that list, adding the first subscription offer token if the SDK's isSub check marks them as
 * subscriptions. An empty or null product list closes the channel with ItemUnavailableException.
 * The code then suspends in awaitClose until the channel is closed.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.google.gson.Gson
import com.melrevo.log.ZGLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

/**
 *@Description 查询商品
 */
internal suspend fun ProducerScope<List<BillingFlowParams.ProductDetailsParams>>.queryProductFlow(
    sdk: GooglePlaySdk,
    params: QueryProductDetailsParams,
    client: BillingClient
) {
    ZGLog.d("Google_Play", "QueryProductDetailsParams:${Gson().toJson(params)}")
    // queryProductDetails is the billing-ktx suspend call, and the producer resumes with its
    // result.
    val productResult = withContext(Dispatchers.IO) {
        //查询商品
        client.queryProductDetails(params)
    }

    // On a failed billing result nothing is sent and nothing is closed, so only awaitClose below
    // runs.
    if (productResult.billingResult.isSuccessful) {
        /**
         * @param [<ProductDetails>] 商品列表
         * 注: 一次只能查询一个商品，所以这个列表只会包含一个[<ProductDetails>]对象
         * 如果用户输入的productId不存在，则[<ProductDetailsList>]也是null，而非空列表
         * 还有可能是一些其他的情况，如用户不可用等，总之：用 != null && isNotEmpty 判断
         */
        val productDetailsList: List<ProductDetails>? = productResult.productDetailsList
        // This value is used only for the log line; the code below reads element 0 of the list
        // directly.
        val productDetails = productDetailsList?.firstOrNull()
        ZGLog.d("Google_Play", "QueryProductDetailsParams:${productDetails?.javaClass}")
        ZGLog.d("Google_Play", "productDetails:${Gson().toJson(productDetailsList)}")
        if (productDetailsList != null && productDetailsList.isNotEmpty()) {
            val productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsList[0])
            // 如果是订阅的话，就需要setOfferToken
            if (with(sdk) { productDetailsList.isSub() }) {
                val subscriptionOfferDetails = productDetailsList[0].subscriptionOfferDetails
                // 默认获取第一个，实际情况需根据具体情况，酌情判断取那个
                val offerToken = subscriptionOfferDetails?.get(0)?.offerToken.toString()
                ZGLog.d("Google_Play", "subscriptionOfferDetails:$subscriptionOfferDetails")
                ZGLog.d("Google_Play", "offsetToken:$offerToken")
                productDetailsParamsList.setOfferToken(offerToken)
            }
            // One list holding one ProductDetailsParams is sent, and the channel stays open, so
            // the collector decides when to stop.
            trySend(listOf(productDetailsParamsList.build()))
        } else {
            // Closing with an exception delivers it to the flow's collector as a failure, with the
            // query params' text as context.
            close(
                BillingException.ItemUnavailableException(
                    productResult.billingResult,
                    params.toString()
                )
            )
        }
    }

    // Reached on every path; it suspends until the channel is closed by the consumer or by the
    // failure branch, then logs.
    awaitClose { ZGLog.d("Google_Play", "awaitClose queryProductFlow") }
}
