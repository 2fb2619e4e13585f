/*
 * A process-wide singleton, created lazily from the VIP SDK's context. It keeps the next promotion
 * time in the "promotion" preferences file and asks the billing store for the purchase state
 * instead of storing it.
 */
package promotion

import android.content.Context
import app.vip.BillingStore
import vip.VipSdk

/** The promotion cycle's stored time; purchased = the restored VIP state. */
class PromotionPrefs private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("promotion", Context.MODE_PRIVATE)

    /**
     * Nothing is cached here; each call asks the billing store again.
     */
    fun isPurchased(): Boolean = BillingStore.instance.isVip()

    /**
     * Returns the caller's default until setNextPromotionTime has stored a value.
     */
    fun getNextPromotionTime(default: Long): Long = prefs.getLong("next_promotion_time", default)

    fun setNextPromotionTime(time: Long) {
        prefs.edit().putLong("next_promotion_time", time).apply()
    }

    companion object {
        private var instance: PromotionPrefs? = null

        /**
         * Synchronized so that concurrent first calls build only one instance.
         */
        @Synchronized
        fun getInstance(): PromotionPrefs =
            instance ?: PromotionPrefs(VipSdk.instance().context).also { instance = it }
    }
}
