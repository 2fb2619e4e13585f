/*
 * Declares callbacks for activity lifecycle events, report sending and tracking changes. Every
 * callback has an empty default body except onReportSent, so an implementer must supply that one
 * and overrides only the others it needs.
 */
package app.lifecycle2

import android.app.Activity
import android.os.Bundle

interface ActivityLifecycleListener {
    fun onActivityCreated(
        activity: Activity,
        bundle: Bundle?
    ) {
    }

    fun onActivityDestroyed(activity: Activity) {
    }

    fun onActivityPaused(activity: Activity) {
    }

    fun onActivityResumed(activity: Activity) {
    }

    fun onActivitySaveInstanceState(
        activity: Activity,
        bundle: Bundle
    ) {
    }

    fun onActivityStarted(activity: Activity) {
    }

    fun onActivityStopped(activity: Activity) {
    }

    fun onReportSent(start: Boolean, lifecycleCallbackStr: String, afterSleep: Boolean)
    fun onTrackingChanged(tracking: Boolean) {
    }
}
