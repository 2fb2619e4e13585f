// Stand-in for the host's ads service lookup: the AdMob SDK is not served here, so no ads service
// is installed and callers take their no-ads path.
package app.ads

import com.fenvaro.ads.proxy.AdsService

object AdsServiceProvider {
    fun getAdsService(): AdsService? = null
}
