/*
 * Counts the activities that currently exist in the process by adding one on each create callback
 * and removing one on each destroy callback. When the count rises from zero, it restores purchases
 * on the main dispatcher and then enqueues the worker. When the count falls back to zero, it asks
 * billing to reconnect. Only the create and destroy callbacks do any work.
 */
package fenvaro.iab.lib.vip.utils.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import fenvaro.iab.lib.vip.utils.worker.KuxunVipWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import report.ReportScopes
import app.vip.SubscriptionManager

object ActivityCounter {
    /**
     * Only the lifecycle callbacks change this value, and Android delivers them on the main
     * thread.
     */
    private var activityCount = 0

    val callbacks: Application.ActivityLifecycleCallbacks = LifecycleCallbacks

    private object LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // First activity of the process: restore purchases, then hand off to the worker
            if (activityCount == 0) {
                // The check runs before the increment, so only the activity that takes the count
                // from 0 to 1 starts this. enqueue runs after restorePurchases returns and
                // receives that activity.
                ReportScopes.scope().launch(Dispatchers.Main) {
                    SubscriptionManager.instance.restorePurchases()
                    KuxunVipWorker.enqueue(activity)
                }
            }
            activityCount++
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The decrement comes first, so the last activity to be destroyed sees zero below.
            activityCount--
            if (activityCount == 0) {
                SubscriptionManager.instance.reconnectBilling()
            }
        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }
    }
}
