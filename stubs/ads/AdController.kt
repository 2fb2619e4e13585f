package ads

import android.app.Activity

/**
 * Stand-in for the gallery's interstitial-ad controller (the ad SDK is not served): no ad is ever
 * loaded, so showInterstitial shows nothing and answers false, for paid and unpaid users alike.
 */
class AdController {
    private var userStatus = 0

    /** 0 is an unpaid user, who would see ads. */
    fun applyUserStatus(status: Int) {
        userStatus = status
    }

    /** True when an ad is shown; the callback then runs when it closes. */
    fun showInterstitial(activity: Activity, callback: AdCallback): Boolean = false
}
