// Stand-in for the host's billing-and-ads provider as the template screens reach it: the provider is
// there, but it has no back-press handler (the interstitial ad it would show on leaving a screen is an
// ad service that is not rebuilt here).
package billing

import android.app.Activity

class BillingProvider private constructor() {
    fun interface BackPressHandler {
        fun onBackPressed(activity: Activity)
    }

    fun backPressHandler(): BackPressHandler? = null

    companion object {
        private val provider = BillingProvider()

        @JvmStatic
        fun instance(): BillingProvider? = provider
    }
}
