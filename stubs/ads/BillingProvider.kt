// Stand-in for the host's banner-ad holder as the template editor reaches it (an ad service, not
// rebuilt here): there is no holder, so no banner is bound.
package ads

import android.app.Activity
import android.view.ViewGroup

object BillingProvider {
    interface Client {
        fun bindBanner(activity: Activity, container: ViewGroup)
    }

    interface Holder {
        fun getClient(): Client?
    }

    fun getHolder(): Holder? = null
}
