// Stand-in for the FaceUnity UI module's startup initializer of its billing-and-ads manager (the
// module is not in the tree; Play Billing and AdMob behind it are not reached here): it hands out
// one UnpaidBillingAndAdsManager.
package com.faceunity.fu_ui.startup

import android.content.Context
import androidx.startup.Initializer
import app.billing.SubscriptionManager

class InAppBillingAndAdsInitializer : Initializer<SubscriptionManager> {
    override fun create(context: Context): SubscriptionManager = UnpaidBillingAndAdsManager()

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
