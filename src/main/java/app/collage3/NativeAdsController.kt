package app.collage3

import Ea.AdListener
import Ea.AdManager
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper
import ha.AdShowCallback

class NativeAdsController : AdManager {

    override fun initAds(appContext: Context) {
    }

    /**
     * Reports not initialized and not ready whatever the helper's state, and initAds does nothing.
     */
    override val isInitialized: Boolean
        get() = false

    /**
     * The unit id is the fixed string "Camera".
     */
    override val adUnitId: String
        get() = "Camera"

    override val isReady: Boolean
        get() = false

    /**
     * A full-screen ad is shown. The helper's result is returned, and events are forwarded to the
     * listener when one is given.
     */
    override fun showRewardedAd(activity: Activity, listener: AdListener?): Boolean {
        return AdsHelper.getInstance(activity.application).showFullScreenAd(activity, listener = object : AdShowCallback {
            override fun onAdDismissed() {
                listener?.onAdDismissed()
            }

            override fun onAdShown() {
                listener?.onAdShown()
            }

            override fun onAdFailed() {
                listener?.onAdFailed()
            }
        })
    }

    override val isBannerLoaded: Boolean
        get() = false

    /**
     * loadBanner shows a banner at once, while showBanner puts a native ad in the container.
     */
    override fun loadBanner(activity: Activity, bannerContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).showBannerAd(bannerContainer)
    }

    override fun showBanner(activity: Activity, bannerContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).showNativeAd(activity, bannerContainer)
    }

    /**
     * No preview image is ever provided.
     */
    override fun getAdPreview(context: Context): Bitmap? = null
}
