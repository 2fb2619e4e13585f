/*
 * Forwards banner, native, full-screen and app-open requests to the AdsHelper fetched from the
 * activity's application. It also adapts the helper's native-ad listener into the caller's plain
 * callback.
 */
package app.collage3

import android.app.Activity
import android.view.ViewGroup
import c7.AdsDelegate
import com.fenvaro.promotion.ads.helper.AdsHelper
import em.Callback

class BannerAdsController : AdsDelegate {

    override fun showBannerWithCallback(activity: Activity, viewGroup: ViewGroup) {
        AdsHelper.getInstance(activity.application).showBannerAd(viewGroup)
    }

    override fun showNativeWithCallback(activity: Activity, frameLayout: ViewGroup, onAdsLoaded: Callback) {
        // The caller's onAdsLoaded runs only after a native ad loads. A failed load does nothing,
        // so onAdsLoaded never fires for that request.
        AdsHelper.getInstance(activity.application).showNativeAd(activity, frameLayout, listener = object : ha.AdLoadCallback<na.NativeAd> {
            override fun onAdLoaded(nativeAd: na.NativeAd) {
                onAdsLoaded()
            }

            override fun onAdLoadFailed(errorMsg: String) {
            }
        })
    }

    override fun showFullScreenAd(activity: Activity) {
        AdsHelper.getInstance(activity.application).showFullScreenAd(activity)
    }

    override fun showAppOpenAd(activity: Activity) {
        AdsHelper.getInstance(activity.application).showAppOpenAd(activity)
    }
}
