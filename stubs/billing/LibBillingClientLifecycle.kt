// Stand-in for the host's Play Billing client holder as the template editor's "replace" menu reaches
// it (a billing service, not rebuilt here): there is no client, so no purchase starts (unpaid).
package billing

import android.app.Application

class LibBillingClientLifecycle private constructor() {
    interface Client {
        fun startPurchase(application: Application)
    }

    val billingClient: Client? = null

    companion object {
        @JvmStatic
        fun getInstance(): LibBillingClientLifecycle? = null
    }
}
