package ads

import android.app.Activity
import android.widget.FrameLayout

/**
 * Stand-in for the gallery's ad controller (the ad SDK is not served): no ad is ever loaded, so a
 * banner container stays empty and showInterstitial shows nothing and answers false, for paid and
 * unpaid users alike.
 */
class AdController {
    private var userStatus = 0

    /** 0 is an unpaid user, who would see ads. */
    fun applyUserStatus(status: Int) {
        userStatus = status
    }

    /** True when an ad is shown; the callback then runs when it closes. */
    fun showInterstitial(activity: Activity, callback: AdCallback): Boolean = false

    /** Would load a banner (or collapsible banner) into the container: no ad, it stays empty. */
    fun load(activity: Activity, container: FrameLayout) {
    }

    /** Would destroy the container's ad: there is none. */
    fun release(activity: Activity, container: FrameLayout) {
        container.removeAllViews()
    }
}
