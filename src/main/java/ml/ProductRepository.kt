package ml

import android.app.Activity
import android.content.Context
import app.aiimage2.UserRoleComponent
import app.billing.ProductIds
import app.rewards.CoinProductMapper
import dagger.hilt.android.EntryPointAccessors
import iab.BillingHelper
import kl.PurchaseItem
import kotlinx.coroutines.launch
import ll.applicationScope
import nl.Offer
import vip.VipSdk

/**
 * The coin packs of the store (one-time products), over the app's Play Billing helper: a bought pack
 * is credited to the account session as a BUY of its coins.
 */
class ProductRepository private constructor(private val context: Context) {
    companion object {
        private var instance: ProductRepository? = null

        @Synchronized
        fun getInstance(): ProductRepository =
            instance ?: ProductRepository(VipSdk.instance().context.applicationContext).also { instance = it }
    }

    private val productIds: List<String> =
        listOf(ProductIds.product10, ProductIds.product50, ProductIds.product500, ProductIds.product1000)
            .map { context.getString(it) }

    private val billing = object : BillingHelper(context) {
        override suspend fun processPurchase(purchase: PurchaseItem): Boolean {
            val coins = purchase.purchase.products.sumOf { CoinProductMapper.getCoinsForProduct(context, it) }
            val account = EntryPointAccessors.fromApplication(context, UserRoleComponent::class.java)
                .getUserRoleRepository()
            return coins > 0 && account.addPointsForSource(purchase.purchase.orderId.orEmpty(), coins)
        }
    }

    private var offers: List<Offer>? = null

    suspend fun prefetchOffers() {
        fetchOffers()
    }

    /** The packs in the order of their ids (priority = that index); null when the store can't be asked. */
    suspend fun fetchOffers(): List<Offer>? {
        offers?.let { return it }
        val found = billing.queryInAppOffers(*productIds.toTypedArray()) ?: return null
        return found.map { Offer(it, productIds.indexOf(it.productId)) }.also { offers = it }
    }

    fun openOffer(activity: Activity, offer: Offer) {
        applicationScope().launch { billing.launchPurchaseFlow(activity, offer.details) }
    }
}
