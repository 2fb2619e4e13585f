/*
 * Requests a banner that collapses at the bottom by adding collapsible=bottom to each request,
 * using an anchored adaptive size at full screen width unless a width is passed. The primary,
 * secondary and fallback loads use scenarios 4328, 4329 and 4327. When the first two find no key,
 * loadAdView retries with 4319 and 4320.
 */
package app.banner

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

open class CollapsibleBottomBanner : BaseBannerAdapter() {
    @JvmField
    val TAG: String = CollapsibleBottomBanner::class.java.getSimpleName()

    override fun loadPrimaryBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4328)
    }

    override fun loadSecondaryBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4329)
    }

    override fun loadFallbackBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4327)
    }

    override fun createAdRequest(): AdRequest {
        val extras = Bundle()
        // The extras are attached to the AdMob adapter specifically, so only that network reads
        // the collapsible placement.
        extras.putString("collapsible", "bottom")
        return AdRequest.Builder().addNetworkExtrasBundle(
            AdMobAdapter::class.java, extras
        ).build()
    }

    override fun getAdSize(context: Context, layoutWidth: Int): AdSize {
        var width = layoutWidth
        // Int.MIN_VALUE means no width was passed. Screen pixels divided by density gives the
        // width in dp, truncated toward zero.
        if (width == Int.MIN_VALUE) {
            val metrics = context.getResources().getDisplayMetrics()
            width = (metrics.widthPixels / metrics.density).toInt()
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
    }

    override fun getTAG(): String {
        return TAG
    }
}
