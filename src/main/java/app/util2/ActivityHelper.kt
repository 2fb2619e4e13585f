/*
 * Passes the activity to the current host's dispatcher and does nothing when there is no host or
 * dispatcher.
 */
package app.util2

import android.app.Activity
import host.HostRegistry

object ActivityHelper {
    fun dispatchToActivity(activity: Activity) {
        HostRegistry.current()?.dispatcher?.dispatch(activity)
    }
}
