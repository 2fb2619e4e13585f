/*
 * Turns the load callbacks into the wake-up for fetchAd. On success it attaches a paid-event
 * listener that forwards revenue to AdRevenueLogger, stores the ad and unlocks the mutex. On
 * failure it stores the error and unlocks.
 */
package app.ads.appopen

import ads.revenue.AdRevenueLogger
import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex

class AppOpenLoadCallback(
    private val adRef: Ref.ObjectRef<vf.a_2>,
    private val lock: Mutex,
    private val adUnitId: String,
    private val errorRef: Ref.ObjectRef<Any>
) : vf.a_2.a_3() {

    override fun b(ad: vf.a_2) {
        handleLoadedAd(ad)
    }

    fun handleLoadedAd(ad: vf.a_2) {
        ad.d {
            logPaidEvent(adUnitId, ad, it)
        }
        adRef.element = ad
        // Unlocking after the store lets fetchAd see the ad when it resumes; unlocking a Mutex
        // that is not locked throws IllegalStateException.
        lock.unlock()

        Log.d("PromotionAdmob", "AppOpenAdsRule.onAdLoaded:")
    }

    override fun a(loadAdError: tf.o_2) {
        errorRef.element = loadAdError
        lock.unlock()
        Log.d("PromotionAdmob", "AppOpenAdsRule.onAdFailedToLoad:${loadAdError.c()}")
    }

    companion object {
        fun logPaidEvent(adUnitId: String, ad: vf.a_2, it: tf.i_2) {
            AdRevenueLogger.logAdRevenue(adUnitId, "AppOpen", ad.a(), it)
        }
    }
}
