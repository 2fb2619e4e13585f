/*
 * Implements BillingClient2 by sending ad display and ad setup to AdsHelper, while the
 * billing-state members return fixed values. The user is never ad-free, no reward is pending, no
 * ad counts as loaded, there is no placeholder icon and preloadAppOpen does nothing.
 */
package app.collage3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import cb.BillingClient2
import cb.ProCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import ha.AdShowCallback

class CameraAdsController : BillingClient2 {

    // -- Ad display --

    override fun showBannerAdsView(activity: Activity, viewGroup: ViewGroup) {
        AdsHelper.getInstance(activity.application).showBannerAd(viewGroup)
    }

    /**
     * The Boolean comes straight from AdsHelper.showFullScreenAd. Each of its three events is
     * passed on to adCallback, and when adCallback is null the events are dropped.
     */
    override fun showInterstitialAd(activity: Activity, adCallback: ProCallback?): Boolean {
        return AdsHelper.getInstance(activity.application).showFullScreenAd(activity, listener = object : AdShowCallback {
            override fun onAdDismissed() {
                adCallback?.onAdDismissed()
            }

            override fun onAdShown() {
                adCallback?.onAdShown()
            }

            override fun onAdFailed() {
                adCallback?.onAdFailed()
            }
        })
    }

    override fun showNativeBanner(activity: Activity, viewGroup: ViewGroup) {
        AdsHelper.getInstance(activity.application).showNativeAd(activity, viewGroup)
    }

    override fun showAppOpen(activity: Activity): Boolean {
        // App-open requests use AdsHelper's showFullScreenAdIfReady rather than a separate
        // app-open call, and its result is returned as is.
        return AdsHelper.getInstance(activity.application).showFullScreenAdIfReady(activity)
    }

    override fun isAdLoaded(): Boolean = false

    override fun preloadAppOpen(appContext: Context) {}

    override fun initAds(application: Application) {
        AdsHelper.getInstance(application).initAds()
    }

    override val isAdFree: Boolean
        get() = false

    override val isRewardPending: Boolean
        get() = false

    override val savePath: String
        get() = "/sdcard/DCIM/Camera"

    override fun getPlaceholderIcon(context: Context): Bitmap? = null
}
