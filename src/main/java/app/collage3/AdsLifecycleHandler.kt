/*
 * Sends ad requests for an activity to the AdsHelper instance fetched from its application. Every
 * user is treated as non-VIP, and releaseAds does nothing when the activity is torn down.
 */
package app.collage3

import android.app.Activity
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper

class AdsLifecycleHandler : dk.AdsLifecycleDelegate {

    override fun isVip(): Boolean = false

    override fun showBannerAd(activity: Activity, adContainer: ViewGroup) {
        // The helper is looked up from the application, not the activity, so every screen asks the
        // same application for it.
        AdsHelper.getInstance(activity.application).showNativeBannerAd(adContainer)
    }

    override fun showAdaptiveBanner(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).loadNativeAd(activity.application, adContainer)
    }

    override fun releaseAds(activity: Activity) {
    }
}
