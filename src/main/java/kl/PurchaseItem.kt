package kl

import com.android.billingclient.api.Purchase

/** One purchase the store reports, with the questions the billing helper asks of it. */
class PurchaseItem(val purchase: Purchase) {
    val isPurchased: Boolean get() = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
    val isAcknowledged: Boolean get() = purchase.isAcknowledged
    val isAutoRenewing: Boolean get() = purchase.isAutoRenewing
    val obfuscatedAccountId: String? get() = purchase.accountIdentifiers?.obfuscatedAccountId
    val obfuscatedProfileId: String? get() = purchase.accountIdentifiers?.obfuscatedProfileId

    /** True when the purchase holds any of the product ids. */
    fun hasProduct(vararg productIds: String): Boolean = purchase.products.any { it in productIds }
}
