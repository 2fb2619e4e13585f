/*
 * Loads a plain anchored adaptive banner with no request extras. The primary, secondary and
 * fallback loads use scenarios 4319, 4320 and 4318, and loadAdView retries an empty key for any of
 * them with 4318.
 */
package app.banner

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdSize

class FixedBannerAdapter : BaseBannerAdapter() {
    @JvmField
    val TAG: String = FixedBannerAdapter::class.java.getSimpleName()

    override fun loadPrimaryBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4319)
    }

    override fun loadSecondaryBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4320)
    }

    override fun loadFallbackBanner(context: Context, adView: View, place: Int): Pair<String, View> {
        return loadAdView(context, adView, place, 4318)
    }

    override fun getAdSize(context: Context, layoutWidth: Int): AdSize {
        var width = layoutWidth
        // When no width is given, the screen width is used. For example, 720 px at density 2.0
        // gives a banner 360 dp wide, with the height chosen by the SDK for the current
        // orientation.
        if (width == Int.MIN_VALUE) {
            val metrics = context.getResources().getDisplayMetrics()
            val widthPixels = metrics.widthPixels
            val density = metrics.density
            val adWidth = (widthPixels / density).toInt()
            width = adWidth
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
    }

    override fun getTAG(): String {
        return TAG
    }
}
