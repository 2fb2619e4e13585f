/*
 * Requests a bottom-collapsible banner through AdMob extras, with each request also tagged with
 * its own collapsible_request_id. Sizing follows the same rule of using the full screen width in
 * dp when no width is given.
 */
package app.banner

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import java.util.UUID
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

class RequestIdCollapsibleBanner : AdaptiveBaseBanner() {
    @JvmField
    val TAG: String = RequestIdCollapsibleBanner::class.java.getSimpleName()


    override fun createAdRequest(): AdRequest {
        val extras = Bundle()
        extras.putString("collapsible", "bottom")
        // A new random UUID is generated on every createAdRequest call, so no two requests share
        // an id.
        extras.putString("collapsible_request_id", UUID.randomUUID().toString())

        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
    }

    override fun getAdSize(context: Context, layoutWidth: Int): AdSize {
        var width = layoutWidth
        // Int.MIN_VALUE means no width was passed, so the width is computed from the screen pixels
        // and density.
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
