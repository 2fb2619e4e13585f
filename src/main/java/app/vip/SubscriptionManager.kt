/*
 * Turns a billing helper's product and subscription queries into PlanState values, and launches,
 * restores and recognizes VIP purchases. init must run before instance is read. Each emission of
 * the user-type flow is debounced and then retried with a growing delay, until an offer builder
 * returns a state or the emission's expiry passes. purchaseFlow restarts the offersFlow pipeline
 * whenever refreshCount changes, and the billing callbacks feed back in: a purchase list
 * containing a VIP product bumps that counter, and a restored list reports VIP state to the store.
 */
package app.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import iab.BillingHelper
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.transformLatest
import offer.InAppOffer
import offer.PurchaseItem
import offer.SubscriptionOffer
import kl.PurchaseItem as Purchase
import app.usage.report.createUserTypeFlow
import vl.EmptyPlanState
import vl.ErrorPlanState
import vl.LoadedPlanState
import vl.PlanState

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class SubscriptionManager private constructor(private val context: Context) {
    companion object {
        /**
         * Reading this before init throws UninitializedPropertyAccessException, and calling init
         * again replaces the instance.
         */
        lateinit var instance: SubscriptionManager
            private set

        fun init(context: Context) {
            instance = SubscriptionManager(context)
        }
    }

    /**
     * Only changes to the value matter: each increment makes purchaseFlow's flatMapLatest cancel
     * the running offersFlow collection and start a new one.
     */
    private val refreshCount = MutableStateFlow(0)
    private val billing = object : BillingHelper(context) {
        override suspend fun onPurchasesList(purchases: List<Purchase>) {
            // An empty list, or one with no VIP product, leaves the offers untouched.
            if (purchases.none { isVip(it) }) return
            refreshCount.value++
        }

        override suspend fun onRestoredList(purchases: List<Purchase>) {
            val vip = purchases.firstOrNull { isVip(it) }
            val isVip = (vip != null)
            // Only the first VIP purchase is checked; one holding just the monthly SKU gives
            // isVip=true and isActive=false.
            val isActive = vip != null && vip.hasProduct(publicKey)
            store.onVipStateChanged(isVip, isActive, vip)
            Log.d("SampleVipApi", "onPurchasesRestore: isVip=$isVip")
        }
        // Returns false for every purchase.
        override suspend fun processPurchase(purchase: Purchase) = false
    }
    private val store: BillingStore get() = BillingStore.instance

    // retries with a growing delay until offers are loaded or the offer has expired
    private val offersFlow: Flow<PlanState> = createUserTypeFlow(context)
        .debounce(100L)
        .transformLatest { (userType, expireAt, variant) ->
            var retryInterval = 0L
            while (true) {
                // The expiry is checked before each attempt, and a null expireAt means the loop
                // retries until offers load.
                if (expireAt != null && System.currentTimeMillis() >= expireAt) {
                    break
                }
                // The first attempt runs at once, and a new user-type emission cancels this loop
                // through transformLatest.
                delay(retryInterval)
                val offers = selectOffers(userType, expireAt, variant)
                if (offers == null) {
                    // The wait grows linearly between attempts: 0, 1000, 2000, 3000 ms, and so on.
                    retryInterval += 1000L
                    continue
                }
                emit(offers)
                break
            }
        }

    /**
     * Uses the same debounce, expiry check and retry schedule as offersFlow, but builds its state
     * with selectSubscriptionOffers from the publicKey plans only.
     */
    private val subscriptionOffersFlow: Flow<PlanState> = createUserTypeFlow(context)
        .debounce(100L)
        .transformLatest { (userType, expireAt, variant) ->
            var retryInterval = 0L
            while (true) {
                if (expireAt != null && System.currentTimeMillis() >= expireAt) {
                    break
                }
                delay(retryInterval)
                val offers = selectSubscriptionOffers(userType, expireAt, variant)
                if (offers == null) {
                    retryInterval += 1000L
                    continue
                }
                emit(offers)
                break
            }
        }

    /**
     * These getters read resources again on every access, so each call returns fresh values.
     */
    val oldSkus: Array<String> get() = context.resources.getStringArray(R.array.old_skus)
    val newSkus: Array<String> get() = context.resources.getStringArray(R.array.new_skus)
    val monthlySkuName: String get() = getString(R.string.monthly_sku)
    val yearlySkuName: String get() = getString(R.string.yearly_sku)
    val lifetimeSkuName: String get() = getString(R.string.lifetime_sku)
    val trialSkuName: String get() = getString(R.string.trial_sku)
    private val publicKey: String get() = getString(R.string.public_key)
    val productKey: String get() = getString(R.string.product_key)

    fun getString(resId: Int): String = context.getString(resId)

    fun openSubscriptionSettings(activity: Activity, sub: SubscriptionOffer?) {
        // With no offer the link opens the general subscriptions page, and with one it adds that
        // offer's sku.
        val url = if (sub == null) {
            "http://play.google.com/store/account/subscriptions?package=${activity.packageName}"
        } else {
            "http://play.google.com/store/account/subscriptions?package=${activity.packageName}&sku=${sub.info.sku}"
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    private suspend fun loadSubscriptionOffers(): List<InAppOffer>? {
        val products = billing.queryInAppOffers(
            monthlySkuName, lifetimeSkuName, yearlySkuName, trialSkuName
        )
            ?: return null
        // Every product is paired with the monthly product as its reference, or with itself when
        // no monthly product was returned.
        val defProduct = products.firstOrNull { it.sku == monthlySkuName }
        return products.map { InAppOffer(it, defProduct ?: it) }
    }

    private suspend fun loadPurchasesBySku(sku: String): List<SubscriptionOffer>? {
        val subsPlans = billing.querySubsOffers(sku)
            ?: return null
        // Each plan is paired with the plan tagged "base" that shares its basePlanId, or with
        // itself when there is none.
        val basePlans = subsPlans.filter { it.getTag("base") }
        return subsPlans.map { sub ->
            val basePlan = basePlans.firstOrNull { base -> base.basePlanId == sub.basePlanId }
            SubscriptionOffer(sub, basePlan ?: sub)
        }
    }

    /**
     * Each access builds a new flow, and the StateFlow's current value starts the first collection
     * at once.
     */
    val purchaseFlow: Flow<PlanState>
        get() = refreshCount.flatMapLatest { offersFlow }

    private suspend fun selectSubscriptionOffers(
        userType: String?,
        expireAt: Long?,
        variant: Int?
    ): PlanState? {
        // A failed query returns null here, so the retry loop tries again rather than showing an
        // empty state.
        val purchaseOffers = loadPurchasesBySku(publicKey)
            ?: return null
        // per group: the active offer, then one tagged for the user type, then "normal", else the highest rank
        val selfOffers = purchaseOffers
            .groupBy { it.groupKey }
            .values
            .map { sku -> sku
                .firstOrNull { it.isActive }
                .run {
                    // For a group {A: tagged "normal", rank 1; B: rank 3} with neither active nor
                    // tagged for userType, A is chosen. maxBy never sees an empty list, because
                    // groupBy makes no empty groups.
                    if (this != null) this
                    else sku.firstOrNull { it.hasTag(userType) }
                }.run {
                    if (this != null) this
                    else sku.firstOrNull { it.hasTag("normal") }
                }.run {
                    if (this != null) this
                    else sku.maxBy { it.rank }
                }
            }
            .sortedBy { it.groupKey }
        // The emptiness check needs the raw list, because selfOffers is empty whenever
        // purchaseOffers is.
        if (purchaseOffers.isEmpty()) return EmptyPlanState
        return LoadedPlanState(
            selfOffers,
            purchaseOffers,
            expireAt,
            variant
        )
    }

    private suspend fun selectOffers(
        userType: String?,
        expireAt: Long?,
        variant: Int?
    ): PlanState? {
        // This picks the fallback in-app SKU by user type: yearly for "newuser", trial for
        // "olduser" and lifetime otherwise.
        val keySku = when (userType) {
            "newuser" -> yearlySkuName
            "olduser" -> trialSkuName
            else -> lifetimeSkuName
        }
        val purchaseOffers = loadPurchasesBySku(productKey)
            ?: return null
        val subsOffers = loadSubscriptionOffers()
            ?: return null
        // Unlike the two loads above, a failed or empty query here only leaves the default offer
        // null and does not abort.
        val defSubOffer = billing.querySubsOffers(*newSkus)
            ?.firstOrNull { it.isSelectable }
            ?.let { SubscriptionOffer(it, it) }
        var remoteInAppOffer = billing.queryInAppOffers(*oldSkus)
            ?.firstOrNull { it.isSelectable }
            ?.let { InAppOffer(it, it) }
        // per group: the active offer, then one tagged for the user type, then "normal", else the highest rank
        val selfOffers = purchaseOffers
            .groupBy { it.groupKey }
            .values
            .map { sku -> sku
                .firstOrNull { it.isActive }
                .run {
                    if (this != null) this
                    else sku.firstOrNull { it.hasTag(userType) }
                }.run {
                    if (this != null) this
                    else sku.firstOrNull { it.hasTag("normal") }
                }.run {
                    if (this != null) this
                    else sku.maxBy { it.rank }
                }
            }
            .sortedBy { it.groupKey }
        // With no selectable old in-app SKU, the fallback is tried in this order: an active offer,
        // then the user-type SKU, then lifetime, then the highest rank.
        if (remoteInAppOffer == null) {
            remoteInAppOffer = subsOffers.find { it.isActive }
                ?: subsOffers.find { it.sku == keySku }
                ?: subsOffers.find { it.sku == lifetimeSkuName }
                ?: subsOffers.maxByOrNull { it.rank }
        }
        // All offers, in-app and subscription, are passed on alongside the selection.
        val subsOffers2 = subsOffers + purchaseOffers
        if (subsOffers2.isEmpty()) return EmptyPlanState
        // An already active in-app offer ends the selection with an ErrorPlanState, which carries
        // the default subscription or else any active subscription offer.
        if (remoteInAppOffer != null && remoteInAppOffer.isActive) {
            return ErrorPlanState(defSubOffer ?: purchaseOffers.find { it.isActive })
        }
        // The result keeps this order: the default subscription first, then one pick per group in
        // groupKey order, then the in-app offer.
        val resultOffers = ArrayList<PurchaseItem>()
        if (defSubOffer != null) resultOffers.add(defSubOffer)
        resultOffers.addAll(selfOffers)
        if (remoteInAppOffer != null) resultOffers.add(remoteInAppOffer)
        return LoadedPlanState(
            resultOffers,
            subsOffers2,
            expireAt,
            variant
        )
    }

    suspend fun launchPurchaseFlow(activity: Activity, offer: PurchaseItem) {
        when (offer) {
            is SubscriptionOffer -> {
                // The new SKUs and both plan keys are passed with the chosen plan to the helper's
                // subscription flow.
                val skuArray = newSkus + productKey + publicKey
                billing.launchSubscriptionFlow(activity, offer.info, *skuArray)
            }
            is InAppOffer -> {
                billing.launchPurchaseFlow(activity, offer.productInfo)
            }
        }
    }

    fun reconnectBilling() = billing.endConnection()

    /**
     * A purchase counts as VIP if it holds any of the configured products, including every old and
     * new SKU.
     */
    private fun isVip(purchase: Purchase): Boolean {
        return purchase.hasProduct(
            productKey,
            publicKey,
            monthlySkuName,
            lifetimeSkuName,
            yearlySkuName,
            trialSkuName,
            *newSkus,
            *oldSkus
        )
    }

    suspend fun restorePurchases() {
        billing.restorePurchases()
    }
}
