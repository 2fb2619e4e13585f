package billing

import android.app.Activity

/** The billing-and-ads manager as the makeup editors use it: the ad shown on leaving. */
interface BillingAdsManager {
    /** Shows the exit ad, if one is ready, then runs [onDone]. */
    fun showExitAd(activity: Activity, onDone: () -> Unit)

    // Sticker panel (p2stick): PRO stickers are open to a subscriber; otherwise the subscription is asked for
    // and [afterUnlock] runs once it is bought.
    val isUnlocked: Boolean

    fun requestUnlock(activity: Activity, afterUnlock: () -> Unit)
}
