package app.vip

import kl.PurchaseItem

/** The VIP state restored from the store's purchases. */
class BillingStore private constructor() {
    @Volatile private var vip = false
    @Volatile var purchase: PurchaseItem? = null
        private set

    fun onVipStateChanged(isVip: Boolean, isActive: Boolean, vip: PurchaseItem?) {
        this.vip = isVip
        this.purchase = vip
    }

    fun isVip(): Boolean = vip

    /** Promotions are off for a VIP user. */
    fun isDisabled(): Boolean = vip

    companion object {
        val instance = BillingStore()
    }
}
