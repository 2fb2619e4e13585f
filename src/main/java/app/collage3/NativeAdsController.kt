/*
 * Maps AdManager onto AdsHelper: interstitials, banners and native ads go to the helper, and the
 * context saved by initAds is used only to look up the app name. The readiness, loaded and
 * initialized checks return false, and rewarded ads and purchases do nothing.
 */
package app.collage3

import app.ads.AdListener
import app.ads.AdManager
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.promotion.ads.helper.AdShowCallback

class NativeAdsController : AdManager {

    /**
     * Holds the application context, not the activity, so it does not tie itself to a single
     * screen. It stays null until initAds runs, and until then getAppName returns null.
     */
    private var appContext: Context? = null

    override fun initAds(appContext: Context) {
        this.appContext = appContext.applicationContext
    }

    /** The application's label, once initAds has handed in a context. */
    override fun getAppName(): String? = appContext?.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    override fun isInitialized(): Boolean = false

    override fun getAdUnitId(): String = "Camera"

    override fun isReady(): Boolean = false

    override fun showInterstitialAdsNow(activity: Activity, listener: AdListener?): Boolean {
        // Helper events go to the listener's reward callbacks: shown goes to onRewardAdLoaded,
        // dismissed to onRewardAdClosed and failed to onRewardAdFailed.
        return AdsHelper.getInstance(activity.application).showFullScreenAd(activity, object : AdShowCallback {
            override fun onAdDismissed() {
                listener?.onRewardAdClosed()
            }

            override fun onAdShown() {
                listener?.onRewardAdLoaded()
            }

            override fun onAdFailed() {
                listener?.onRewardAdFailed()
            }
        })
    }

    override fun hasBannerLoaded(): Boolean = false

    /**
     * loadBanner shows a regular banner, while showBanner below puts a native ad in the same kind
     * of container.
     */
    override fun loadBanner(activity: Activity, bannerContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).showBannerAd(bannerContainer)
    }

    override fun showBanner(activity: Activity, bannerContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).showNativeAd(activity, bannerContainer)
    }

    override fun getAdPreview(context: Context): Bitmap? = null

    /** No rewarded ad is ever ready, so the watermark can't be earned that way. */
    override fun isRewardReady(): Boolean = false

    /** No store is here: a purchase never completes, the user stays unpaid. */
    override fun startPurchase(activity: Activity) {}

    override fun removeBanner(activity: Activity, bannerContainer: ViewGroup) {
        // Removes every child of the container, whichever ad put it there.
        bannerContainer.removeAllViews()
    }

    override fun showInterstitial(activity: Activity) {
        // Passing a null listener means the ad events are discarded along with the returned
        // Boolean.
        showInterstitialAdsNow(activity, null)
    }

    /** A rewarded ad: none loads here, so false. */
    override fun showAd(activity: Activity, listener: AdListener?): Boolean = false
}
