package callback

import ads.AdsServiceProvider
import android.app.Activity

/** Shows the interstitial ad when the editor saves or is left (the ads service decides whether one shows). */
object EditorHelper {
    fun handle(activity: Activity) {
        AdsServiceProvider.getAdsService()?.showInterstitialAds(activity, null)
    }
}
