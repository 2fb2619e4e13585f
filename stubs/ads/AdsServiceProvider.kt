// Stand-in for the ads module that provides com.fenvaro.ads.proxy.AdsService (AdMob/Pangle behind
// it; not served): no ad loads or shows, and callers go on as when no ad is ready.
package ads

import adcallback.OnlineAdapterCallback
import adcallback.RewardAdsCallback
import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.fenvaro.ads.proxy.AdsService

object AdsServiceProvider {
    private val service = object : AdsService {
        override fun showInterstitialAds(activity: Activity, callback: OnlineAdapterCallback?) = false

        override fun showInterstitialAdsNow(activity: Activity, callback: OnlineAdapterCallback) = false

        override fun showRewardAds(activity: Activity, callback: RewardAdsCallback) {}

        override fun createLargeBanner(application: Application, viewGroup: ViewGroup) {}

        override fun destroyLargeBanner(application: Application, viewGroup: ViewGroup) {}

        override fun createInAppNativeAdsWhite(application: Application, viewGroup: ViewGroup) {}

        override fun destroyInAppNativeAdsWhite(application: Application, viewGroup: ViewGroup) {}

        override fun createInAppNativeAdsBlack(application: Application, viewGroup: ViewGroup) {}

        override fun destroyInAppNativeAdsBlack(application: Application, viewGroup: ViewGroup) {}

        override fun createAdaptiveBanner(application: Application, viewGroup: ViewGroup) {}

        override fun destroyAdaptiveBanner(application: Application, viewGroup: ViewGroup) {}
    }

    fun getAdsService(): AdsService? = service
}
