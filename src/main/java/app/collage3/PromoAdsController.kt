/*
 * Shows promo ads through AdsHelper for every user, since isVipUser always returns false.
 * Interstitial events are wrapped for an optional listener.
 */
package app.collage3

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper
import rk.AdController
import rk.InterstitialListener

class PromoAdsController : AdController {

    private var showCount = 0
    private var maxAds = 4

    override fun isVipUser(context: Context): Boolean = false

    override fun showNativeAd(activity: Activity, adContainer: ViewGroup) {
        // The count goes up before the request, so it counts calls rather than ads actually shown.
        showCount++
        AdsHelper.getInstance(activity.application).showNativeAd(activity, adContainer)
    }

    override fun showBanner(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).showBannerAd(adContainer)
    }

    override fun showInterstitial(activity: Activity, listener: InterstitialListener?): Boolean {
        // Passes an empty string and true to showInterstitialAd and returns its Boolean. Dismissed
        // and failed events reach the listener, which may be null.
        return AdsHelper.getInstance(activity.application).showInterstitialAd(activity, "", true, object : ha.InterstitialCallback {
            override fun onAdDismissed() {
                listener?.onAdDismissed()
            }

            override fun onAdFailed() {
                listener?.onAdFailed()
            }
        })
    }
}
