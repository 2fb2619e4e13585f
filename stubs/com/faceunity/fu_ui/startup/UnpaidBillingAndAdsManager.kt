// Stand-in for the FaceUnity UI module's billing-and-ads manager (Play Billing, points and AdMob
// behind it; not here): the user is unpaid, holds no points and no trial, nothing can be bought,
// and no ad shows, so a gated action goes on at once as when no ad is ready.
package com.faceunity.fu_ui.startup

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.billing.SubscriptionManager
import app.ui.callback.Callback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

class UnpaidBillingAndAdsManager : SubscriptionManager, billing.BillingAdsManager {
    private val config = MutableStateFlow<Any?>(null)

    override fun dismissDialog() {}

    override fun showExitAd(activity: Activity, onDone: () -> Unit) = onDone()

    /** Unpaid: PRO stickers stay locked; asking for them is the subscription event, which lets nobody through. */
    override val isUnlocked: Boolean get() = isVip()

    override fun requestUnlock(activity: Activity, afterUnlock: () -> Unit) =
        subscriptionEvent(activity as FragmentActivity, 0, false) { afterUnlock() }

    override fun config(): StateFlow<*> = config

    override fun isVip() = false

    /** Set up at once: there is no billing connection to wait for. */
    override fun isReady() = true

    override fun getPointsBalance() = 0

    override fun isFreeTrialAvailable() = false

    override fun isTrialActive() = false

    override fun isPointsEnabled() = false

    override fun initBilling(context: Context) {}

    override fun launchPurchase(activity: Activity, onSuccess: Callback) = onSuccess.onAction()

    override fun refreshSubscriptionState(context: Context) {}

    override suspend fun queryPurchases(): Any? = emptyList<Any>()

    override suspend fun refreshPoints(): Any? = 0

    override fun restorePurchases() {}

    override fun showNativeAd(activity: Activity, container: ViewGroup) {}

    override fun showSubscriptionBanner(activity: Activity, container: ViewGroup) {}

    override fun showSubscriptionDialog(context: Context, fragmentManager: FragmentManager) {}

    override fun vipStream(context: Context): Flow<*> = flowOf(false)

    override fun pointsStream(context: Context): Flow<*> = flowOf(0)

    override fun subscriptionStateStream(): Flow<*> = flowOf(false)

    override fun pointsBalanceStream(): Flow<*> = flowOf(0)

    override fun purchaseEventStream(): Flow<*> = emptyFlow<Any>()

    override fun trialStateStream(): Flow<*> = flowOf(false)

    override fun dialogStateStream(): Flow<*> = flowOf(false)

    /** An unpaid user is not let through: the action is not run. */
    override fun subscriptionEvent(activity: FragmentActivity, condition: Int, named: Boolean, onSuccess: Callback) {}
}
