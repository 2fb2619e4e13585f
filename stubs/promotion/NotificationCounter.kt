// Stand-in for promotion.NotificationCounter, the in-house promotion SDK's cross-promotion and
// rate/exit state (not served). It keeps the state the camera home sets and reads; the promoted
// app list comes from a server that is not here, so a load answers an empty list; no ad loads; the
// store rating is not known here, so the user has not rated.
package promotion

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import ji.StatusItem
import ji.StatusListener
import net.fenvaro.android.xmlparser.U

object NotificationCounter {
    @JvmField var preferences: SharedPreferences? = null
    /** The promoted apps of the last load; null until one has answered. */
    @JvmField var listResult: ArrayList<StatusItem>? = null
    @JvmField var selectedIndex = 0
    @JvmField var loaded = false
    @JvmField var adShown = false
    @JvmField var exitShown = false
    @JvmField var isForeground = false
    @JvmField var appOpenTimes = 0
    @JvmField var startDialogTimes = 0
    @JvmField var playIconIndex = 0
    @JvmField var exitDialogCount = 0
    /** Region path part ("/eu", "/gb" or ""), app-list path, icon and flash-image folders. */
    @JvmField var countryCode = ""
    @JvmField var listPath = ""
    @JvmField var iconDir = ""
    @JvmField var flashDir = ""
    /** A loaded list and status waiting to be shown on a banner. */
    @JvmField var pendingResult: Any? = null
    @JvmField var pendingStatus: Any? = null
    /** The in-app update flow that waits for its activity result. */
    @JvmField var updateManager: UpdateManager? = null

    interface UpdateManager {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int)
    }

    /** Asks for the promoted app list at listPath; the answer goes to the listener. */
    @JvmStatic
    fun load(activity: Activity, listener: StatusListener) {
        Handler(Looper.getMainLooper()).post { listener.onStatusUpdated(ArrayList()) }
    }

    @JvmStatic
    fun store(result: ArrayList<StatusItem>) {
        listResult = result
        pendingResult = result
    }

    /** Shows the pending list on the activity's promotion banner (none here) and clears it. */
    @JvmStatic
    fun showBanner(activity: Activity) {
        pendingResult = null
        pendingStatus = null
    }

    @JvmStatic
    fun loadAds(activity: Activity) {
    }

    @JvmStatic
    fun isRated(context: Context): Boolean = false

    @JvmStatic
    fun isAdDisabled(context: Context): Boolean = U.isAdFree(context)

    /** The badge is hidden until a list has been loaded. */
    @JvmStatic
    fun isCountHidden(): Boolean = listResult == null

    /** The promoted apps still marked new. */
    @JvmStatic
    fun getCount(): Int = listResult?.count { it.isNew } ?: 0
}
