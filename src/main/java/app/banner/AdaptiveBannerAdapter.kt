/*
 * Supplies an anchored adaptive banner size for the current orientation, fitted to the given
 * layout width in dp or, when none is given, to the full screen width.
 */
package app.banner

import android.content.Context
import com.google.android.gms.ads.AdSize

class AdaptiveBannerAdapter : AdaptiveBaseBanner() {
    @JvmField
    val TAG: String = AdaptiveBannerAdapter::class.java.getSimpleName()

    override fun getAdSize(context: Context, layoutWidth: Int): AdSize {
        var width = layoutWidth
        // Int.MIN_VALUE marks that no width was passed. For example, 1080 px at density 2.75 gives
        // 392.7, which truncates to 392 dp.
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
