// Stand-in for the ads module's banner provider (AdMob banners are not served here): the banner keeps
// its container empty and reports at once that its place is laid out.
package ads

import android.app.Activity
import android.view.ViewGroup

object AdsProvider {
    class Banner {
        fun show(activity: Activity, container: ViewGroup, onLoaded: () -> Unit) {
            onLoaded()
        }

        fun destroy(activity: Activity, container: ViewGroup) {
            container.removeAllViews()
        }
    }

    private val banner = Banner()

    fun get(): AdsProvider? = this

    fun getBanner(): Banner? = banner
}
