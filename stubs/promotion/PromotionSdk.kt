package promotion

import android.app.Activity

/**
 * Stand-in for the cross-promotion SDK: its app list comes from the promo server, which is not
 * here, so init loads nothing and the listener is never called; setApps keeps what it is given.
 */
object PromotionSdk {
    private var apps: ArrayList<*> = ArrayList<Any>()

    @JvmStatic
    fun init(activity: Activity, listener: PromotionListener) {
    }

    @JvmStatic
    fun setApps(list: ArrayList<*>) {
        apps = list
    }

    @JvmStatic
    fun refresh(activity: Activity) {
    }
}
