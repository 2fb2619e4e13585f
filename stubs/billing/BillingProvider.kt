// Stand-in for the host's billing-and-ads provider as the template screens reach it: the provider is
// there, but it has no back-press handler (the interstitial ad it would show on leaving a screen is an
// ad service that is not rebuilt here), and no handler for a loaded template (the ad it would preload).
package billing

import android.app.Activity
import android.app.Application

class BillingProvider private constructor() {
    fun interface BackPressHandler {
        fun onBackPressed(activity: Activity)
    }

    fun backPressHandler(): BackPressHandler? = null

    fun interface TemplateHandler {
        fun onTemplateLoaded(application: Application)
    }

    fun getHandler(): TemplateHandler? = null

    companion object {
        private val provider = BillingProvider()

        @JvmStatic
        fun instance(): BillingProvider? = provider
    }
}
