package reference

import androidx.lifecycle.ViewModel
import app.vip.BillingStore

/**
 * The VIP state that the results screen sends with a new generation: read from the billing store
 * when the screen prepares and again on refresh.
 */
class ReferenceViewModel : ViewModel() {
    private var vip = false

    fun prepare() {
        vip = BillingStore.instance.isVip()
    }

    fun refresh() {
        vip = BillingStore.instance.isVip()
    }

    fun isVip(): Boolean = vip
}
