package ads

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Banner ads as a screen of a feature module sees them. */
interface AdManager {
    fun isAdsRemoved(): Boolean
    fun showBanner(activity: Activity, container: ViewGroup)
    fun destroyBanner(activity: Activity, container: ViewGroup)
}

/** Implemented by the host application when it serves ads. */
interface AdProvider {
    fun getAdManager(): AdManager?
}

/** The host application's ad provider, or null when the host serves no ads. */
fun Fragment.getAdProvider(): AdProvider? = context?.applicationContext as? AdProvider
