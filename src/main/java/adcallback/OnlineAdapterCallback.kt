package adcallback

/**
 * Called when an interstitial shown through com.fenvaro.ads.proxy.AdsService has closed.
 */
fun interface OnlineAdapterCallback {
    fun onAdClosed()
}
