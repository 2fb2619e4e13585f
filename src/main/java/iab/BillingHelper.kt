/*
 * Wraps the Play Billing client for one-time products and subscriptions. It keeps one lazily
 * connected BillingClient behind a mutex, queries product details and current purchases, and
 * launches purchase or subscription flows. Every purchase query acknowledges any unacknowledged
 * purchased item, then passes it to the subclass's processPurchase, and consumes it only if that
 * returns true. Purchase updates from the client arrive in handlePurchasesUpdated, which re-runs
 * the restore pass on an application-wide scope and then reports the new purchases. All client
 * work goes through getConnectedClient, which reuses a ready client or builds a new one with
 * retries; after endConnection the next call reconnects.
 */
package iab

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UserChoiceDetails
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import jl.InAppOffer
import jl.SubsOffer
import kl.PurchaseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ll.ConnectionSignal
import ll.applicationScope

/**
 * 应用内购。
 */
abstract class BillingHelper(context: Context) {

    /**
     * Keeps only the application context, so the helper does not hold the Activity or other
     * context passed in; it is used to build clients and read package info.
     */
    private val context = context.applicationContext
    /**
     * Serializes getConnectedClient and endConnection, so checking, closing and reconnecting the
     * client happen as one step and two callers never build two clients at once.
     */
    private val mutex = Mutex()

    /**
     * The shared connection is null before first use, after a failed connect and after
     * endConnection; it is only read or written while holding mutex.
     */
    private var client: BillingClient? = null
    /**
     * Counts clients built and clients closed; they serve only the startConnection log line, where
     * start minus end gives how many clients are still open.
     */
    private var startConnectionCount = 0
    private var endConnectionCount = 0

    /**
     * 处理购买
     * @param purchase：购买请求。
     * @return: 是否处理成功。
     */
    abstract suspend fun processPurchase(purchase: PurchaseItem): Boolean

    /**
     * 处理已结算：
     * @param purchase: 购买请求。
     */
    open suspend fun notifyAcknowledged(purchase: PurchaseItem) {
        // 确认购买成功后调用。
    }

    /**
     * 通知购买更新：
     * @param purchases: 已购买的。
     */
    open suspend fun onPurchasesList(purchases: List<PurchaseItem>) {
        // 在 onPurchasesUpdated 处理中，restorePurchases 之后调用。
    }

    /**
     * 通知恢复已购买：
     * @param purchases: 已购买的。
     */
    open suspend fun onRestoredList(purchases: List<PurchaseItem>) {
        // 在 restorePurchases 处理中调用。
    }

    /**
     * 支付完成通知。
     */
    fun handlePurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        logBillingResult("onPurchasesUpdated", result)
        Log.d("AcmeIabApi", "onPurchasesUpdated: purchaseList=" + (list?.size ?: "null"))
        // Any non-OK code, such as a user cancel, returns here with nothing launched, so no
        // restore pass runs.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }
        // The listener callback is not a suspend function, so the suspend work is launched on the
        // application scope on the IO dispatcher.
        val singleScope = applicationScope()
        singleScope.launch(Dispatchers.IO) {
            // 重新购买：处理未结算和未消耗
            restorePurchases()

            // Restore runs first, so the new purchases are already acknowledged and processed. A
            // null list skips the callback, while a list with nothing purchased still calls it
            // with an empty list.
            list
                ?.map { PurchaseItem(it) }
                ?.filter { it.isPurchased }
                ?.let { onPurchasesList(it) }
        }
    }

    /**
     * 查询内购产品详情。
     */
    suspend fun queryInAppOffers(vararg productIds: String): List<InAppOffer>? {
        // Returns early because queryProductDetails rejects an empty product list with require.
        if (productIds.isEmpty()) {
            return emptyList()
        }
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .build()
        }
        val detailsList = queryProductDetails(productList)
        val productIds1 = productIds.contentToString()
        // Null means the query could not run or returned a non-OK code, so callers can tell a
        // failure from an empty result.
        if (detailsList == null) {
            Log.w("AcmeIabApi", "queryInAppOffers:null, productIds=$productIds1")
            return null
        }
        if (detailsList.isEmpty()) {
            Log.w("AcmeIabApi", "queryInAppOffers:Empty, productIds=$productIds1")
            return emptyList()
        }
        Log.d("AcmeIabApi", "queryInAppOffers:size=" + detailsList.size + ", productIds=" + productIds1)
        // If the purchase query fails, orEmpty leaves every offer without a purchase instead of
        // failing the call; this query also acknowledges and processes purchases.
        val purchases = queryPurchases("inapp").orEmpty()
        // Each detail is paired with the first purchase that contains its product id, or with
        // null.
        return detailsList.map { offerDetails ->
            val purchase = purchases.find { purchase -> purchase.hasProduct(offerDetails.productId) }
            InAppOffer(offerDetails, purchase)
        }
    }

    /**
     * 查询商品详细信息。
     *
     * @param list 产品列表，不能为空。
     *
     * @return: 失败时返回：null。
     */
    suspend fun queryProductDetails(list: List<QueryProductDetailsParams.Product>): List<ProductDetails>? {
        // Throws IllegalArgumentException on an empty list; both offer queries check for this
        // before calling.
        require(list.isNotEmpty()) { "Acme内购:产品列表为empty" }
        val result = QueryProductDetailsParams
            .newBuilder()
            .setProductList(list)
            .build()
        // Connecting and querying run on IO; a null client yields null details.
        val details = withContext(Dispatchers.IO) {
            val client = getConnectedClient()
            client?.queryProductDetails(result)
        }
        logBillingResult("queryProductDetails", details?.billingResult)
        // Null stands both for no connected client and for a non-OK response code.
        if (details != null && details.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            return details.productDetailsList
        }
        return null
    }

    /**
     * 查询已购买，并对其结算和消耗。
     */
    suspend fun queryPurchases(type: String): List<PurchaseItem>? {
        val queryParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(type)
            .build()
        // With no connected client the result is null and the method returns null.
        val purchasesResult = getConnectedClient()?.queryPurchasesAsync(queryParams)
        logBillingResult("queryPurchasesAsync", purchasesResult?.billingResult)
        if (purchasesResult != null && purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only items whose isPurchased is true are kept, acknowledged, processed and returned.
            val purchases = purchasesResult.purchasesList.map { PurchaseItem(it) }
                .filter { it.isPurchased }
            purchases.asSequence()
                .filter { it.isPurchased }
                .forEach {
                    // Steps run one item at a time: acknowledgement first, then processing and
                    // consumption, each suspending until its call finishes.
                    acknowledgePurchase(it)
                    // Calls processPurchase first and consumes only when that returns true.
                    consumePurchase(it)
                }
            return purchases
        }
        return null
    }

    /**
     * 查询订阅产品详情。
     * 每个产品详情中支持多个优惠。
     * - 如果产品详情的优惠列表为null，说明未定义任何优惠。
     */
    suspend fun querySubsOffers(vararg productIds: String): List<SubsOffer>? {
        // 必须参数判断
        if (productIds.isEmpty()) {
            // Returns early because queryProductDetails rejects an empty product list.
            return emptyList()
        }
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType("subs")
                .build()
        }
        val detailsList = queryProductDetails(productList)
        val productIds1 = productIds.contentToString()
        if (detailsList == null) {
            Log.w("AcmeIabApi", "querySubsOffers: null, productIds=$productIds1")
            return null
        }
        if (detailsList.isEmpty()) {
            Log.w("AcmeIabApi", "querySubsOffers: Empty, productIds=$productIds1")
            return emptyList()
        }
        Log.d("AcmeIabApi", "querySubsOffers:size=" + detailsList.size + ", productIds=" + productIds1)

        // 合并已购买的：
        // 1. 相同产品ID——必须条件 productId。
        // 2. 相同基础计划——可选条件，比较 obfuscatedProfileId 与 "productId-basePlanId"。
        val purchases = queryPurchases("subs").orEmpty()
        // One SubsOffer is added for each base plan offer of each product; products whose
        // subscriptionOfferDetails is null add nothing.
        val list = ArrayList<SubsOffer>()
        detailsList.forEach { details ->
            val offers = details.subscriptionOfferDetails ?: return@forEach
            offers.forEach { offer ->
                val productId = details.productId
                val basePlanId = offer.basePlanId
                // The first purchase that passes both checks is used.
                val purchase = purchases.find {
                    // 产品ID
                    if (!it.hasProduct(productId)) {
                        return@find false
                    }

                    // 基础计划
                    val accountId = it.obfuscatedProfileId
                    // A null or empty profile id matches any base plan of the product. Otherwise
                    // it must equal productId-basePlanId: product "vip" with base plan "monthly"
                    // matches only "vip-monthly", so a purchase tagged "vip-yearly" leaves the
                    // monthly offer unpurchased.
                    if (!accountId.isNullOrEmpty() && accountId != "$productId-$basePlanId") {
                        return@find false
                    }
                    return@find true
                }
                // The purchased flag comes from whether a match was found; auto-renewing is false
                // when there is none.
                list.add(
                    SubsOffer(
                        details,
                        offer,
                        purchase != null,
                        purchase?.isAutoRenewing ?: false
                    )
                )
            }
        }
        return list
    }

    /**
     * 恢复已购买的。
     */
    suspend fun restorePurchases() {
        // Subscriptions are queried and processed before one-time products. If either query fails,
        // the method returns without calling onRestoredList, although items from a finished
        // subscription query were already acknowledged and processed.
        val subscriptions = queryPurchases("subs") ?: return
        val products = queryPurchases("inapp") ?: return
        // The combined list puts subscriptions first.
        val list = subscriptions + products

        // 通知更新
        onRestoredList(list)

        // 记录已恢复的产品
        val products1 = list.flatMap { it.purchase.products }
        Log.d("AcmeIabApi", "restorePurchase: " + products1)
    }

    /**
     * 用户选择的替代结算。
     */
    fun onUserSelectedAlternativeBilling(details: UserChoiceDetails) {
        // Only logs each product id.
        for (product in details.products) {
            Log.d("AcmeIabApi", "userSelectedAlternativeBilling:" + product.id)
        }
    }

    /**
     * 获取应用安装时间
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun getAppInstallTime(): String = withContext(Dispatchers.IO) {
        // Reading package info runs on IO.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val installTime: Long = packageInfo.firstInstallTime
        // Long.hashCode folds the two 32-bit halves together with xor into an Int, which
        // toHexString prints as eight hex digits. For example, 0x100000002 xor 1 is 0x100000003,
        // whose low half 3 prints as "00000003".
        installTime.hashCode().toHexString()
    }

    /**
     * 结算购买。
     */
    private suspend fun acknowledgePurchase(purchase: PurchaseItem) {
        // 若尚未结算，则确认购买（结算）。
        if (purchase.isAcknowledged) {
            return
        }
        // Already acknowledged purchases return before any client call, so repeated queries do not
        // acknowledge them twice.
        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
            val token = purchase.purchase.purchaseToken
            val acknowledgeParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(token)
                .build()
            val connected = getConnectedClient()
            connected?.acknowledgePurchase(acknowledgeParams)
        }
        logBillingResult("acknowledgePurchase", acknowledgePurchaseResult)
        // notifyAcknowledged runs only on OK; a null client or an error code skips it apart from
        // the log.
        if (acknowledgePurchaseResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            notifyAcknowledged(purchase)
        }
    }

    /**
     * 消耗购买。
     */
    private suspend fun consumePurchase(purchase: PurchaseItem): Boolean {
        // 若处理失败，则返回处理失败
        if (!withContext(Dispatchers.Default) { processPurchase(purchase) }) {
            // processPurchase runs on Default; a false result returns before any consume call.
            return false
        }
        // 若消耗成功，则返回消耗成功
        val consumeResult = withContext(Dispatchers.IO) {
            val token = purchase.purchase.purchaseToken
            val consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(token)
                .build()
            val connected = getConnectedClient()
            connected?.consumePurchase(consumeParams)
        }
        logBillingResult("consumePurchase", consumeResult?.billingResult)
        // True only when a client was connected and consumption returned OK.
        return consumeResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * 结束客户端连接
     */
    fun endConnection() {
        val singleScope = applicationScope()
        // Returns at once; closing happens later on IO under the mutex, so it waits for any
        // connect in progress, and the next getConnectedClient builds a new client.
        singleScope.launch(Dispatchers.IO) {
            mutex.withLock {
                client?.let { closeClient(it) }
                client = null
            }
        }
    }

    /**
     * 获取已连接的 BillingClient 客户端
     */
    private suspend fun getConnectedClient(): BillingClient? {
        return mutex.withLock {
            // A client that exists but is not ready is closed and replaced, so a dropped
            // connection is rebuilt on the next call.
            if (client?.isReady() == true) {
                client
            } else {
                // 关闭未就绪的客户端。
                client?.let { closeClient(it) }
                client = null
                // 连接服务
                client = connectWithRetry(4)
                client
            }
        }
    }

    /**
     * 启动购买流程。
     */
    suspend fun launchPurchaseFlow(activity: Activity, offerDetails: InAppOffer) {
        Log.d("AcmeIabApi", "launchBillFlow:" + offerDetails.productId)
        val productDetailsParamsList = listOf(
            offerDetails.productDetailsParams
        )
        val flowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // launchBillingFlow is called on the main dispatcher; connecting inside this block
        // suspends instead of blocking the thread.
        val result = withContext(Dispatchers.Main) {
            val connected = getConnectedClient()
            connected?.launchBillingFlow(activity, flowParams)
        }
        logBillingResult("launchBillingFlow", result)
    }

    /**
     * 启动订阅全流程。
     */
    suspend fun launchSubscriptionFlow(activity: Activity, offerDetails: SubsOffer, vararg offerTokens: String) {
        Log.d("AcmeIabApi", "launchBillFlow:" + offerDetails.productId)

        var obfuscatedAccountId: String? = null
        // This query also acknowledges and processes existing subscriptions before the flow
        // starts.
        val purchases = queryPurchases("subs")
        // 已购买，使用购买记录中的混淆账号 ID
        if (purchases != null) {
            val purchase = purchases.find { it.hasProduct(offerDetails.productId) }
            // Takes the account id from the first purchase of the same product, if there is one.
            obfuscatedAccountId = purchase?.obfuscatedAccountId
        }
        // A null or empty id falls back to the install time hash.
        if (obfuscatedAccountId.isNullOrEmpty()) {
            // 否则使用应用安装时间的哈希值
            obfuscatedAccountId = getAppInstallTime()
        }
        val builder = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    offerDetails.productDetailsParams
                )
            )
            .setObfuscatedAccountId(obfuscatedAccountId)
            .setObfuscatedProfileId(offerDetails.obfuscatedProfileId)

        // 替换当前的订阅。
        val oldToken = purchases
            ?.find { it.hasProduct(*offerTokens.filter { token -> token != offerDetails.productId }.toTypedArray()) }
            ?.purchase?.purchaseToken
        // The old token comes from the first purchase holding any id in offerTokens other than the
        // offered product. For example, offerTokens "vip" and "pro" while buying "vip" looks for a
        // "pro" purchase, and its token makes the new flow replace it. With no match or a failed
        // query, no update params are set.
        if (oldToken != null) {
            val subscriptionUpdateParams = BillingFlowParams
                .SubscriptionUpdateParams
                .newBuilder()
                .setOldPurchaseToken(oldToken)
                .build()
            builder.setSubscriptionUpdateParams(subscriptionUpdateParams)
        }
        val result = withContext(Dispatchers.Main) {
            val connected = getConnectedClient()
            connected?.launchBillingFlow(activity, builder.build())
        }
        logBillingResult("launchBillingFlow", result)
    }

    /**
     * 连接服务
     */
    private suspend fun connectWithRetry(times: Int): BillingClient? {
        // The first attempt has no delay.
        val connectNow = startConnection()
        if (connectNow != null) {
            return connectNow
        }
        var i = 0
        while (i < times) {
            // With times = 4, i runs from 0 to 3 and waits 100, 200, 300 and 400 ms, so there are
            // up to five attempts and one second of waiting before null.
            delay(100L * i + 100)
            val connectMore = startConnection()
            if (connectMore != null) {
                return connectMore
            }
            i++
        }
        return null
    }

    /**
     * 开始连接服务
     */
    private suspend fun startConnection(): BillingClient? {
        // Pending purchases are enabled for one-time products and prepaid plans.
        val pendingParams = PendingPurchasesParams
            .newBuilder()
            .enableOneTimeProducts()
            .enablePrepaidPlans()
            .build()

        // 购买流程和购买完成回调，以及用户选择的替代结算。
        val billingClient = BillingClient
            .newBuilder(context)
            .setListener { result: BillingResult, list: List<Purchase>? ->
                handlePurchasesUpdated(
                    result,
                    list
                )
            }
            .enablePendingPurchases(pendingParams)
            .enableUserChoiceBilling { details: UserChoiceDetails ->
                onUserSelectedAlternativeBilling(
                    details
                )
            }
            .build()
        // A fresh client is built for each attempt, with listeners that feed
        // handlePurchasesUpdated and onUserSelectedAlternativeBilling.
        val listener = ConnectionSignal()
        billingClient.startConnection(SetupListener(listener))
        startConnectionCount = startConnectionCount + 1
        Log.d("AcmeIabApi", "startConnection:start=" + startConnectionCount + ",end=" + endConnectionCount)
        // Suspends until SetupListener releases the signal, either when setup finishes or when the
        // service disconnects.
        listener.await()
        return when {
            // Readiness is read from isReady, not from the setup result code; a client that is not
            // ready is closed before returning null.
            billingClient.isReady() -> {
                billingClient
            }

            else -> {
                // 连接失败，关闭客户端。
                closeClient(billingClient)
                null
            }
        }
    }

    /**
     * 关闭客户端连接
     */
    private fun closeClient(client: BillingClient) {
        // Each close is counted for the startConnection log.
        client.endConnection()
        endConnectionCount = endConnectionCount + 1
    }

    companion object {
        /**
         * A null result logs "null" for both code and message.
         */
        fun logBillingResult(method: String, result: BillingResult?) {
            Log.d("AcmeIabApi", "$method: code=${result?.responseCode}, message=${result?.debugMessage}")
        }
    }

    /**
     * 连接服务监听
     */
    private class SetupListener(private val listener: ConnectionSignal) : BillingClientStateListener {

        /**
         * Releasing here ends the wait in startConnection whatever the result code is.
         */
        override fun onBillingSetupFinished(result: BillingResult) {
            logBillingResult("startConnection", result)
            listener.release()
        }

        override fun onBillingServiceDisconnected() {
            // A disconnect during setup also ends the wait; startConnection then sees isReady as
            // false.
            listener.release()
        }
    }
}
