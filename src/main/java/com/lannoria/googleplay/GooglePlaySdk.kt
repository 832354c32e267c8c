/*
 * Connects Google Play Billing to the channel adapter interfaces, covering payment, restoring
 * unfinished purchases and product price lookup. init builds the BillingClient and routes its
 * purchase updates into a shared flow. A process-lifetime coroutine collects that flow, and each
 * platform login triggers a purchase restore. performOrange first runs a restore chain (connect,
 * query owned purchases, verify with the server, consume) and then a pay chain (connect, query the
 * product, launch billing, collect updates); results reach the caller through payCallbackWrapper.
 * Order info is saved in SharedPreferences under the serial number until the purchase comes back,
 * and init must run with a non-null context before anything else touches mBillingClient, sp or
 * payCallbackWrapper.
 */
package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lannoria.channelcore.bean.OrangeInfo
import com.lannoria.channelcore.ibase.IChannelAdapter
import com.lannoria.channelcore.ibase.IOrangeBase
import com.lannoria.channelcore.ibase.ISDKBase
import com.lannoria.channelcore.pay.PayRet
import com.lannoria.www.ibase.IActivityBase
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.lannoria.www.utils.ZGJsonBuilder
import com.lannoria.www.zgsdk.ZGSDKBase
import com.melrevo.log.ZGLog
import com.melrevo.utils.JSONUtils
import com.lannoria.www.service.RequestApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as its own SDK, activity and order interface, so one instance holds the billing client,
 * the pending pay callback and the stored order info for every flow.
 */
class GooglePlaySdk : IChannelAdapter(), ISDKBase, IOrangeBase, IActivityBase {

    /**
     * Assigned only in init when the context is non-null; any flow or getProductInfo call before
     * that throws UninitializedPropertyAccessException.
     */
    internal lateinit var mBillingClient: BillingClient

    /**
     * Null until init; savePInfo, removePInfo and getPInfo dereference it with !! and throw if
     * init was skipped.
     */
    private var sp: SharedPreferences? = null

    /**
     * All three accessors return this same instance, because the class implements each interface
     * itself.
     */
    override fun getSDKBase(): ISDKBase {
        return this
    }

    override fun getActivityBase(): IActivityBase {
        return this
    }

    override fun getOrangeBase(): IOrangeBase {
        return this
    }

    /**
     * Replaced on every performOrange call, so only the most recent caller receives results,
     * including those of an earlier order still in progress.
     */
    private var mPayCallback: ICommonCallback<PayRet>? = null

    /**
     * Built in init; every pay result, whether from handleError, launchBillingFlow or the helper
     * steps, goes through it to reach mPayCallback.
     */
    lateinit var payCallbackWrapper: ICommonCallback<PayRet>

    /**
     * Replay 0 means an update emitted while nothing collects is lost, and the unbounded extra
     * buffer lets tryEmit in the listener always succeed instead of suspending or failing on a
     * slow subscriber.
     */
    private val purchasesUpdateFlow: MutableSharedFlow<PurchasesUpdate> =
        MutableSharedFlow(0, Int.MAX_VALUE)

    override fun init(
            context: Context?,
            sdkInitInfo: JSONObject?,
            callback: ICommonCallback<String>?
    ) {
        ZGLog.e(TAG, "start init")
        context?.let {
            // Mode 0 is Context.MODE_PRIVATE; the "GooglePlay" file holds one JSON string per
            // serial number.
            sp = it.getSharedPreferences("GooglePlay", 0)
            // The listener is the only path from Play Billing purchase results into
            // purchasesUpdateFlow; enablePendingPurchases is needed by the billing library before
            // build.
            mBillingClient = BillingClient.newBuilder(it)
                    .enablePendingPurchases()
                    .setListener(
                            FlowPurchasesUpdatedListener(purchasesUpdateFlow)
                    ).build()
            // Built inside the context check, so with a null context payCallbackWrapper stays
            // uninitialised as well.
            payCallbackWrapper = buildPayCallback(initFinalFun())
        }

        // Each platform login runs a full restore through queryPurchases; the observer is never
        // removed here, so calling init twice registers two observers.
        LiveEventBus.get<Any>("on_user_login_plat_succ")
            .observeForever {
                queryPurchases()
            }
        // Runs for the whole process, so every purchase update is collected here as well as by any
        // pay chain currently subscribed, since a shared flow delivers each value to all
        // subscribers.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            purchasesUpdateFlow.collect(purchaseUpdateCollector(this@GooglePlaySdk))
        }
        // Reports code 1 even when the context was null and no client was built.
        callback?.onFinished(1, "")
    }

    /**
     * Each result is reported, forwarded to the current mPayCallback if any, and then
     * finalFunction.onFinal runs, even when no caller callback is set.
     */
    private fun buildPayCallback(finalFunction: TempFun) =
            ICommonCallback<PayRet> { ret, payRet ->
                reportMsg("支付回调#$payRet")
                mPayCallback?.let {
                    it.onFinished(ret, payRet)
                }
                finalFunction.onFinal()
            }

    /**
     * Validates the order, then runs restore and pay one after another in one coroutine; results
     * arrive later through payCallbackWrapper, not through a return value.
     */
    override fun performOrange(
            context: Context?,
            serialNum: String?,
            orangeInfo: OrangeInfo?,
            webInfo: JSONObject?,
            callback: ICommonCallback<PayRet>?
    ) {
        mPayCallback = callback
        // Missing serial number, web info or order info fails at once with status 1010 and starts
        // no billing work.
        if (serialNum.isNullOrEmpty() || webInfo == null || orangeInfo == null) {
            callback?.onFinished(
                    1010,
                    PayRet("准备参数不正确 serialNum:$serialNum")
            )
        } else {
            // 先补单，再发起支付
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                ZGLog.d(TAG, "补单开始")
                // flatMapConcat runs each step's inner flow to completion before the next, and
                // catch keeps a restore failure from cancelling the coroutine, so the pay chain
                // still starts afterwards.
                startServiceConnectionFlow(mBillingClient)
                        .flatMapConcat(restoreQueryPurchases(this@GooglePlaySdk))
                        .flatMapConcat(restoreVerifyPurchases(this@GooglePlaySdk))
                        .flatMapConcat(restoreConsumePurchase(this@GooglePlaySdk))
                        .catch(restoreEndedEarly())
                        .collect(restoreEnded())
                ZGLog.d(TAG, "支付开始")
                // Opens its own connection flow instead of reusing the restore one;
                // payErrorHandler turns any step's exception into a pay result.
                startServiceConnectionFlow(mBillingClient)
                        .flatMapConcat(
                                payQueryProduct(this@GooglePlaySdk, webInfo)
                        )
                        .flatMapConcat(
                                payLaunchBilling(this@GooglePlaySdk, serialNum, webInfo, orangeInfo, context)
                        )
                        .catch(payErrorHandler(this@GooglePlaySdk))
                        .collect(
                                payUpdateCollector(this)
                        )
                // Reached only once the pay chain's collect returns; the job's completion, normal
                // or exceptional, is handled by PerformOrangeCompletion.
                ZGLog.d(TAG, "等待回调")
            }.invokeOnCompletion(payJobCompletion())

        }
    }


    /**
     * Wraps the three-argument queryProductFlow block in a callbackFlow, so the query runs only
     * when a step collects the returned flow.
     */
    internal fun queryProductFlow(
            billingClient: BillingClient,
            params: QueryProductDetailsParams
    ): Flow<List<BillingFlowParams.ProductDetailsParams>> =
            callbackFlow(queryProductBlock(params, this@GooglePlaySdk, billingClient))


    /**
     * Cold flow: a new connection attempt starts on each collection, using the two-argument
     * startServiceConnectionFlow with the producer scope.
     */
    private fun startServiceConnectionFlow(client: BillingClient): Flow<BillingClient> =
            callbackFlow(startServiceConnectionBlock(client))

    internal fun querySkuDetailFlow(
            client: BillingClient,
            params: SkuDetailsParams
    ): Flow<List<SkuDetails>> = callbackFlow(querySkuDetailBlock(client, params))


    /**
     * skuDetails holds either SkuDetails or ProductDetailsParams, depending on which query ran;
     * the returned flow is the shared purchasesUpdateFlow, so the caller waits for the listener
     * instead of for this call.
     */
    internal fun launchBillingFlow(
            activity: Activity,
            client: BillingClient,
            skuDetails: List<Any?>,
            serialNum: String
    ): Flow<PurchasesUpdate> {
        val accountId = ZGSDKBase.getInstance().userInfo.userId
        // Only the first element is used on the SkuDetails path, because setSkuDetails takes a
        // single item.
        val result = if (skuDetails.isSku()) {
            BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails[0] as SkuDetails)
                    .setObfuscatedAccountId(accountId)
                    .setIsOfferPersonalized(true)
                    .setObfuscatedProfileId(serialNum)
                    .build()
        } else {
            BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(skuDetails as List<BillingFlowParams.ProductDetailsParams>)
                    .setObfuscatedAccountId(accountId)
                    .setIsOfferPersonalized(true)
                    .setObfuscatedProfileId(serialNum)
                    .build()
        }.let {
            client.launchBillingFlow(activity, it)
        }
        // A failed launch reports 1010 at once, yet the shared flow is still returned, so the
        // chain keeps collecting updates.
        if (!result.isSuccessful()) {
            payCallbackWrapper.onFinished(1010, PayRet(PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code, "无法拉起支付弹窗 code:${result.responseCode}"))
        }
        ZGLog.d(TAG, "launchBillingFlow result =  $result")
        return purchasesUpdateFlow
    }

    /**
     * Looks only at the first element: an empty list, or one starting with anything other than
     * SkuDetails, gives false and takes the ProductDetailsParams path in launchBillingFlow.
     */
    private fun List<Any?>.isSku(): Boolean {
        if (iterator().hasNext()) {
            // A fresh iterator starts at the head again, so next returns the same first element
            // hasNext checked.
            val s = iterator().next()
            if (s is SkuDetails) {
                return true
            }
        }
        return false
    }

    /**
     * Decided by the first product alone; an empty list counts as in-app.
     */
    internal fun List<ProductDetails>.isSub(): Boolean {
        if (iterator().hasNext()) {
            val s = iterator().next()
            return s.productType == BillingClient.ProductType.SUBS
        }
        return false
    }

    /**
     * Only the string form "1" counts; optString also renders an int 1 as "1", while toSkuParams
     * treats any non-zero int such as 2 as a subscription even though this returns false for it.
     */
    internal fun JSONObject?.isSub(): Boolean {
        if (this == null) {
            return false
        } else {
            return this.optString("subscribe") == "1"
        }
    }

    internal fun handlePurchaseUpdate(update: PurchasesUpdate): Flow<List<Purchase>> =
            callbackFlow(handlePurchaseUpdateBlock(update))

    internal fun queryPurchasesFlow(client: BillingClient): Flow<List<Purchase>> =
            callbackFlow(queryPurchasesBlock(client))

    internal fun verifyPurchase(purchases: List<Purchase>): Flow<Purchase> = callbackFlow(verifyPurchase1(purchases, this@GooglePlaySdk))


    /**
     * An empty orderId cannot be verified, so the raw purchase JSON plus serial number is reported
     * as event 39/39000 and the producer closes with ServerserialVerifySkipException; otherwise
     * server verification completes the scope through VerifyCallback.
     */
    internal fun handleVerify(
            scope: ProducerScope<Purchase>,
            skuDetails: SkuDetails,
            serialNum: String?,
            cbUrl: String,
            purchase: Purchase
    ) {
        if (purchase.orderId.isNullOrEmpty()) {
            ReportManager.getInstance().eventReport(39, 39000, "${purchase.originalJson}#$serialNum", null, false)
            scope.close(ServerserialVerifySkipException())
        } else {
            ReportRequestApi.verifyPayResult(
                    skuDetails,
                    serialNum,
                    cbUrl,
                    purchase,
                    handleVerify1(scope, purchase)
            )
        }
    }


    internal fun consumePurchase(client: BillingClient, purchase: Purchase): Flow<Purchase> = callbackFlow(consumePurchaseBlock(purchase, this@GooglePlaySdk, client))


    /**
     * Example: {"productId":"p1","cbUrl":"u"} with no subscribe gives INAPP for p1, and subscribe
     * 1 gives SUBS. cbUrl is only checked for presence and does not go into the params; an empty
     * productId or cbUrl throws ServerserialParamsException, which handleError reports as 1503.
     */
    internal fun JSONObject.toSkuParams(): SkuDetailsParams {
        val productId = this.optString("productId")
        val type =
                if (this.optInt("subscribe", 0) == 0) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS
        val cbUrl = this.optString("cbUrl")
        return if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
            throw ServerserialParamsException()
        } else {
            ArrayList<String>().apply {
                add(productId)
            }.let {
                SkuDetailsParams.newBuilder()
                        .setSkusList(it)
                        .setType(type)
                        .build()
            }
        }
    }

    /**
     * Uses the same subscribe rule as toSkuParams; the product list is built first, but the
     * emptiness check still throws before build is called.
     */
    internal fun JSONObject.toProductParams(): QueryProductDetailsParams {
        val productId = this.optString("productId")
        val type =
                if (this.optInt("subscribe", 0) == 0) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS
        val cbUrl = this.optString("cbUrl")
        val productList = ArrayList<QueryProductDetailsParams.Product>().apply {
            add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(type)
                            .build()
            )
        }

        return QueryProductDetailsParams.newBuilder().setProductList(productList).run {
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
                throw ServerserialParamsException()
            } else {
                build()
            }
        }
    }


    /**
     * Adds productName to the caller's sdkPInfo in place and stores it with a synchronous commit,
     * so it is on disk before the billing dialog opens.
     */
    internal fun savePInfo(serialNum: String, sdkPInfo: JSONObject, payObject: OrangeInfo) {
        try {
            sdkPInfo.put("productName", payObject.goodsname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ZGLog.d(TAG, "savePInfo serialNum=$serialNum sdkPInfo=$sdkPInfo")
        sp!!.edit().putString(serialNum, sdkPInfo.toString()).commit()
    }

    /**
     * One-shot lookup: the saved entry is removed once read, so a second call for the same
     * purchase returns null; a null accountIdentifiers throws NullPointerException.
     */
    internal fun buildPaySuccessJson(purchase: Purchase): JSONObject? {
        val obfuscatedProfileId = purchase.accountIdentifiers!!.obfuscatedProfileId
        val payInfo = getPInfo(obfuscatedProfileId)
        if (payInfo == null) {
            return null
        }
        removePInfo(obfuscatedProfileId)
        // price comes from the saved "originP" field, and c_serialNum is the Google orderId, not
        // the local serial number.
        return ZGJsonBuilder()
            .add("productName", payInfo.optString("productName"))
            .add("productId", payInfo.optString("productId"))
            .add("c_serialNum", purchase.orderId)
            .add("price", payInfo.optString("originP"))
            .build()
    }

    private fun removePInfo(serialNum: String?) {
        // 清除sharePreference
        sp!!.edit().remove(serialNum).commit()
    }

    /**
     * Parses whatever savePInfo stored under this serial number; buildPaySuccessJson takes a null
     * result to mean no saved order.
     */
    internal fun getPInfo(serialNum: String?): JSONObject? {
        val preInfoStr = sp!!.getString(serialNum, "")
        return JSONUtils.string2JSON(preInfoStr)
    }

    // region steps of the pay, restore and product-info flows, each done by its helper class

    private fun initFinalFun(): TempFun = NoOpTempFun()

    /**
     * Each adapter below wraps a helper class in the function type that flatMapConcat, catch or
     * collect expects, so the chains in this class read as fixed sequences.
     */
    private fun purchaseUpdateCollector(sdk: GooglePlaySdk): FlowCollector<PurchasesUpdate> = PurchaseUpdateCollector(sdk)

    private fun restoreQueryPurchases(sdk: GooglePlaySdk): suspend (BillingClient) -> Flow<List<Purchase>> =
            QueryPurchasesClientFlow(sdk)

    private fun restoreVerifyPurchases(sdk: GooglePlaySdk): suspend (List<Purchase>) -> Flow<Purchase> = VerifyPurchases(sdk)

    private fun restoreConsumePurchase(sdk: GooglePlaySdk): suspend (Purchase) -> Flow<Purchase> = ConsumePurchase(sdk)

    /**
     * A new PrematureEndLogger is created per restore run, and its invoke serves as the catch
     * handler.
     */
    private fun restoreEndedEarly(): suspend FlowCollector<Purchase>.(Throwable) -> Unit = PrematureEndLogger()::invoke

    private fun restoreEnded(): FlowCollector<Purchase> = NormalEndLogger()

    private fun payQueryProduct(sdk: GooglePlaySdk, webInfo: JSONObject): suspend (BillingClient) -> Flow<List<Any?>> =
            ProductOrSkuStep(sdk, webInfo)::invoke

    private fun payLaunchBilling(
            sdk: GooglePlaySdk,
            serialNum: String,
            webInfo: JSONObject,
            orangeInfo: OrangeInfo,
            context: Context?
    ): suspend (List<Any?>) -> Flow<PurchasesUpdate> = LaunchBillingStep(sdk, serialNum, webInfo, orangeInfo, context!!)::invoke

    private fun payErrorHandler(sdk: GooglePlaySdk): suspend FlowCollector<PurchasesUpdate>.(Throwable) -> Unit =
            PerformOrangeErrorHandler(sdk)

    private fun payUpdateCollector(scope: CoroutineScope): FlowCollector<PurchasesUpdate> = PerformOrangeCollector(scope)

    /**
     * PerformOrangeCompletion is a single shared instance used as the job completion handler for
     * every order.
     */
    private fun payJobCompletion(): (Throwable?) -> Unit = PerformOrangeCompletion

    /**
     * Calls the three-argument queryProductFlow with the sdk, params and client, not the member of
     * the same name that builds this block.
     */
    private fun queryProductBlock(
            params: QueryProductDetailsParams,
            sdk: GooglePlaySdk,
            client: BillingClient
    ): suspend ProducerScope<List<BillingFlowParams.ProductDetailsParams>>.() -> Unit = { queryProductFlow(sdk, params, client) }

    private fun startServiceConnectionBlock(client: BillingClient): suspend ProducerScope<BillingClient>.() -> Unit =
            { startServiceConnectionFlow(this, client) }

    private fun querySkuDetailBlock(client: BillingClient, params: SkuDetailsParams): suspend ProducerScope<List<SkuDetails>>.() -> Unit =
            { querySkuDetailFlow(this, client, params) }

    /**
     * The update is wrapped in a PurchaseUpdateBlock and run with that block as receiver inside
     * the producer scope.
     */
    private fun handlePurchaseUpdateBlock(update: PurchasesUpdate): suspend ProducerScope<List<Purchase>>.() -> Unit =
            { with(PurchaseUpdateBlock(update)) { run() } }

    private fun queryPurchasesBlock(client: BillingClient): suspend ProducerScope<List<Purchase>>.() -> Unit =
            { queryPurchasesFlow(this, client) }

    private fun verifyPurchase1(purchases: List<Purchase>, sdk: GooglePlaySdk): suspend ProducerScope<Purchase>.() -> Unit =
            { sdk.verifyPurchaseFlow(this, purchases) }

    private fun handleVerify1(scope: ProducerScope<Purchase>, purchase: Purchase): RequestApi.RequestCallback =
            VerifyCallback(scope, purchase)

    private fun consumePurchaseBlock(purchase: Purchase, sdk: GooglePlaySdk, client: BillingClient): suspend ProducerScope<Purchase>.() -> Unit =
            { with(ConsumePurchaseBlock(purchase, sdk, client)) { run() } }

    /**
     * queryPurchases uses these step classes, which differ from the QueryPurchasesClientFlow,
     * VerifyPurchases and ConsumePurchase classes used by the restore inside performOrange.
     */
    private fun queryPurchasesStep(sdk: GooglePlaySdk): suspend (BillingClient) -> Flow<List<Purchase>> = QueryPurchasesStep(sdk)::invoke

    private fun verifyPurchasesStep(sdk: GooglePlaySdk): suspend (List<Purchase>) -> Flow<Purchase> = VerifyPurchasesMapper(sdk)::run

    private fun consumePurchaseStep(sdk: GooglePlaySdk): suspend (Purchase) -> Flow<Purchase> = ConsumePurchaseMapper(sdk)::run

    private fun queryPurchasesErrorHandler(scope: CoroutineScope): suspend FlowCollector<Purchase>.(Throwable) -> Unit =
            QueryPurchasesErrorHandler(scope)

    private fun queryPurchasesCollector(scope: CoroutineScope): FlowCollector<Purchase> = QueryPurchasesCollector(scope)

    /**
     * A new ProductInfoErrorHandler is built for each thrown error, with the original lists and
     * callback so it can report or retry.
     */
    private fun productInfoErrorHandler(
            sdk: GooglePlaySdk,
            inApps: MutableList<String>,
            subs: MutableList<String>,
            callback: ICommonCallback<Any?>
    ): suspend FlowCollector<BillingClient>.(Throwable) -> Unit = { e -> ProductInfoErrorHandler(sdk, inApps, subs, callback).handle(e) }

    private fun productInfoCollector(
            sdk: GooglePlaySdk,
            inApps: MutableList<String>,
            subs: MutableList<String>,
            callback: ICommonCallback<Any?>
    ): FlowCollector<BillingClient> = ProductInfoCollector(sdk, inApps, subs, callback)

    // endregion

    interface TempFun {
        // Called after every forwarded pay result; init supplies NoOpTempFun.
        fun onFinal()
    }

    /**
     * Fire-and-forget restore on the process lifecycle scope; errors end in
     * QueryPurchasesErrorHandler and never reach the pay callback directly.
     */
    fun queryPurchases() {
        ZGLog.d(TAG, "查询订单开始")
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            startServiceConnectionFlow(mBillingClient)
                    .flatMapConcat(queryPurchasesStep(this@GooglePlaySdk))
                    .flatMapConcat(verifyPurchasesStep(this@GooglePlaySdk))
                    .flatMapConcat(consumePurchaseStep(this@GooglePlaySdk))
                    .catch(queryPurchasesErrorHandler(this))
                    .collect(queryPurchasesCollector(this))
        }
    }

    /**
     * Maps each failure type to a pay result, mostly status 1010 with a PayErrorCode; user cancel
     * gives 1006. The when has no else, so any other type, including
     * ServerserialVerifySkipException, sends no callback at all.
     */
    internal fun handleError(throwable: Throwable) {
        when (throwable) {
            is BillingException.BillingServiceDisconnectedException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "无法连接谷歌商店"
                )
                )
            }
            is BillingException.ItemUnavailableException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code, "该商品 productId:${throwable.data} 不可用"
                )
                )
            }
            is BillingException.BillingUnavailableException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "无法连接谷歌商店"
                )
                )
            }
            is BillingException.ServiceTimeoutException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "链接谷歌商店超时"
                )
                )
            }
            is BillingException.FeatureNotSupportedException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "当前设备不支持支付请求"
                )
                )
            }
            is BillingException.ServiceDisconnectedException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "支付服务已断开"
                )
                )
            }
            is BillingException.UserCanceledException -> {
                payCallbackWrapper.onFinished(
                        1006,
                        PayRet("支付已取消")
                )
            }
            is BillingException.ServiceUnavailableException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "支付服务不可用"
                )
                )
            }
            is BillingException.DeveloperErrorException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code, "google play api 版本异常"
                )
                )
            }

            is BillingException.ItemAlreadyOwnedException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code, "商品已拥有 需要先补单"
                )
                )
            }
            is BillingException.ItemNotOwnedException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code, "无法消费该商品 此订单不存在"
                )
                )
            }
            is BillingException.UnknownException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code, "未知错误： ${throwable.result}"
                )
                )
            }
            is ServerserialParamsException -> {
                payCallbackWrapper.onFinished(
                        1010, PayRet(
                        PayErrorCode.GOOGLE_GM_CONFIG_ERROR.code, "服务器下单订单异常"
                )
                )
            }
            is ServerserialVerifyException -> {
                payCallbackWrapper.onFinished(
                        1010,
                        PayRet(PayErrorCode.VERIFY_PAY_RESULT_ERROR.code, "校验订单失败")
                )
            }
            is BillingPurchaseEmptyException -> {
                ZGLog.d(TAG, "忽略空白订单")
            }
        }

    }


    /**
     * Only calls the IActivityBase default and logs; the billing client is left as it is.
     */
    override fun onDestroy(activity: Activity?) {
        super<IActivityBase>.onDestroy(activity)
        ZGLog.d(TAG, "Destroying the manager.")
    }

    /**
     * Always returns true; the actual outcome arrives later through callback, status 1 with a JSON
     * object or 2 with a message.
     */
    override fun getProductInfo(
            inApps: MutableList<String>,
            subs: MutableList<String>,
            callback: ICommonCallback<Any?>
    ): Boolean {
        ZGLog.d(TAG, "getProductInfo isReady: ${mBillingClient.isReady}")
        // A ready client is queried directly. Otherwise the query waits for a connection, and a
        // connection failure goes to productInfoErrorHandler.
        if (mBillingClient.isReady) {
            getRealProductInfo(inApps, subs, callback)
        } else {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                startServiceConnectionFlow(mBillingClient)
                        .catch(productInfoErrorHandler(this@GooglePlaySdk, inApps, subs, callback))
                        .collect(productInfoCollector(this@GooglePlaySdk, inApps, subs, callback))
            }
        }
        return true
    }

    internal fun getRealProductInfo(inApps: MutableList<String>, subs: MutableList<String>, callback: ICommonCallback<Any?>) {
        ZGLog.e(TAG, "google play 当前查询商品信息列表 消费型 ：$inApps")
        ZGLog.e(TAG, "google play 当前查询商品信息列表 订阅型 ：$subs")
        // Empty inApps and subs lists fail with code 2; subs alone are queried as subscriptions.
        if (inApps.isEmpty() && subs.isEmpty()) {
            // Checked before any query, so no billing call is made for an empty request.
            callback.onFinished(2, "订单信息错误")
        } else if (inApps.isEmpty()) {
            getProductInfoWithSubs(JSONObject(), subs, callback)
        } else {
            val skuDetailsParamList =
                    SkuDetailsParams.newBuilder().setSkusList(inApps).setType(BillingClient.SkuType.INAPP)
                            .build()
            // The subs query starts only from inside this callback once the in-app query
            // succeeded, so the two queries never run at the same time.
            mBillingClient.querySkuDetailsAsync(skuDetailsParamList) { billingResult, skuDetailsList ->
                try {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList.isNullOrEmpty()) {
                            callback.onFinished(2, "找不到查询列表上的商品(消费型)")
                        } else {
                            val res = JSONObject()
                            val inapps = JSONArray()
                            for (skuDetails in skuDetailsList) {
                                val productJsonObject = JSONObject()
                                productJsonObject.put("productId", skuDetails.sku)

                                // Micros to units, for example 1990000 becomes 1.99 and 1000000
                                // becomes 1; dividing by 10^6 always ends in a finite decimal, so
                                // BigDecimal.divide does not throw here.
                                val originPrice =
                                        skuDetails.priceAmountMicros.toBigDecimal().divide(1000000.toBigDecimal())
                                productJsonObject.put("price", originPrice.toString())
                                productJsonObject.put("priceCurrencyCode", skuDetails.priceCurrencyCode)
                                productJsonObject.put("formatPrice", skuDetails.price)
                                inapps.put(productJsonObject)
                            }
                            res.put("inapps", inapps)
                            // Without subscriptions the result holds only "inapps"; otherwise it
                            // is handed on for "subs" to be added.
                            if (subs.isEmpty()) {
                                callback.onFinished(1, res)
                            } else {
                                getProductInfoWithSubs(res, subs, callback)
                            }
                        }
                    } else {
                        callback.onFinished(2, "get productInfo error code = ${billingResult.responseCode}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFinished(2, "出现了未知的异常情况")
                }
            }
        }
    }


    /**
     * Receives an empty JSONObject when there were no in-app ids, so the result then carries only
     * "subs".
     */
    private fun getProductInfoWithSubs(
            res: JSONObject,
            subs: MutableList<String>,
            callback: ICommonCallback<Any?>
    ) {
        ZGLog.e(TAG, "google play 当前查询商品信息列表 订阅型 ：$subs")
        val subsSkuDetailsParamList: SkuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(subs).setType(
                BillingClient.SkuType.SUBS
        ).build()
        mBillingClient.querySkuDetailsAsync(subsSkuDetailsParamList) { billingResult, skuDetailsList ->
            try {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList.isNullOrEmpty()) {
                        callback.onFinished(2, "找不到查询列表上的商品（订阅型）")
                    } else {
                        val subsDetails = JSONArray()
                        for (skuDetails in skuDetailsList) {
                            val productJsonObject = JSONObject()
                            productJsonObject.put("productId", skuDetails.sku)
                            // Same micros conversion as the in-app path, for example 4990000 gives
                            // 4.99.
                            val price = skuDetails.priceAmountMicros.toBigDecimal().divide(1000000.toBigDecimal())
                            productJsonObject.put("price", price.toString())
                            productJsonObject.put("priceCurrencyCode", skuDetails.priceCurrencyCode)
                            productJsonObject.put("formatPrice", skuDetails.price)
                            subsDetails.put(productJsonObject)
                        }
                        // res holds "inapps" from the first query when there was one, so the
                        // callback gets both arrays together.
                        res.put("subs", subsDetails)
                        callback.onFinished(1, res)
                    }
                } else {
                    callback.onFinished(2, "get productInfo error code = ${billingResult.responseCode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFinished(2, "出现了未知的异常情况")
            }
        }
    }


    /**
     * The code value goes into PayRet, separate from the 1010 status passed to onFinished.
     */
    private enum class PayErrorCode(val code: Int) {
        /**
         * 海外SDK端配置异常
         */
        ABROAD_SDK_GM_CONFIG_ERROR(1501),

        /**
         * 服务器下单失败
         */
        SDK_SERVER_PAY_ERROR(1502),

        /**
         * 谷歌后台配置异常
         */
        GOOGLE_GM_CONFIG_ERROR(1503),

        /**
         * 拉起支付弹窗异常
         */
        PULL_Google_Play_ERROR(1504),

        /**
         * 校验订单异常
         */
        VERIFY_PAY_RESULT_ERROR(1505),

        /**
         * 链接谷歌商店异常
         */
        LINK_GOOGLE_PLAY_ERROR(1506),

        /**
         * Used here for billing dialog launch failures and item-state errors such as already owned
         * or not owned.
         */
        GOOGLE_PLAY_DIALOG_PAY_ERROR(1510),

        GOOGLE_PLAY_SUPPLEMENT(1511),

    }

    companion object {

        private const val TAG = "Google_Play"

        /**
         * Logs under the Google verify attempt event; both the pay callback wrapper and the
         * purchase listener call it.
         */
        fun reportMsg(msg: String) {
            ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.GOOGLE_VERIFY_ATTEMPT, msg, null, false)
        }


        private const val defCallbackUrl = "https://callback.example/pcb/googlePlay/nopr"

        /**
         * JvmField exposes the map to Java as a plain static field instead of through a getter.
         */
        @JvmField
        val sdkDetailMap = hashMapOf<String, SkuDetails>()
    }

    /**
     * Converts every billing result into a PurchasesUpdate on the shared flow, so each pay chain
     * and the init collector see it.
     */
    class FlowPurchasesUpdatedListener(private val updateSubject: MutableSharedFlow<PurchasesUpdate>) :
            PurchasesUpdatedListener {
        override fun onPurchasesUpdated(
                billingResult: BillingResult,
                purchases: List<Purchase>?
        ) {
            ZGLog.d(TAG, "onPurchasesUpdated ${purchases ?: listOf()}")
            reportMsg("待验签#$purchases")
            // A null purchase list becomes an empty list, so collectors always get a non-null list
            // even for errors or cancels.
            updateSubject.tryEmit(convertToUpdate(billingResult, purchases ?: listOf()))
        }

        private fun convertToUpdate(
                billingResult: BillingResult,
                purchases: List<Purchase>
        ): PurchasesUpdate = PurchasesUpdate(billingResult, purchases)
    }

    /**
     * Thrown when the server's order JSON lacks productId or cbUrl; handleError reports it as
     * 1503.
     */
    class ServerserialParamsException : Exception()
    class ServerserialVerifyException : Exception()
    /**
     * Closes the verify producer for purchases without an orderId; handleError has no branch for
     * it.
     */
    class ServerserialVerifySkipException : Exception()

    /**
     * handleError only logs this case and sends no pay result.
     */
    class BillingPurchaseEmptyException : Exception()
}
