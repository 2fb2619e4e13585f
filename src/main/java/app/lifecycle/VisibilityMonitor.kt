package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import app.lifecycle2.ActivityLifecycleListener

/**
 * Watches the application's activities and tells its listener when the app comes to the foreground
 * (onReportSent(true, …): its first activity starts) and when it goes to the background
 * (onReportSent(false, …): its last started activity stops). A configuration change reports neither.
 * Every activity callback is handed on to the listener as well.
 */
class VisibilityMonitor private constructor(
    private val application: Application,
    private val debug: Boolean,
    private val listener: ActivityLifecycleListener?,
) : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var changingConfigurations = false
    // The screen was off when the app went to the background.
    private var leftAsleep = false

    class Builder {
        private var debug = false
        private var listener: ActivityLifecycleListener? = null

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setListener(listener: ActivityLifecycleListener) = apply { this.listener = listener }

        fun build(application: Application) = VisibilityMonitor(application, debug, listener)
    }

    fun register() {
        application.registerActivityLifecycleCallbacks(this)
        listener?.onTrackingChanged(true)
    }

    private fun report(start: Boolean) {
        if (debug) Log.d("VisibilityMonitor", if (start) "foreground" else "background")
        listener?.onReportSent(start, Application.getProcessName(), start && leftAsleep)
    }

    override fun onActivityStarted(activity: Activity) {
        listener?.onActivityStarted(activity)
        if (startedCount++ == 0) {
            if (!changingConfigurations) report(true)
            changingConfigurations = false
        }
    }

    override fun onActivityStopped(activity: Activity) {
        listener?.onActivityStopped(activity)
        // A monitor registered while an activity was started sees that activity's stop without its start.
        if (startedCount == 0) return
        if (--startedCount == 0) {
            changingConfigurations = activity.isChangingConfigurations
            if (!changingConfigurations) {
                leftAsleep = !(application.getSystemService(PowerManager::class.java)?.isInteractive ?: true)
                report(false)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        listener?.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityResumed(activity: Activity) {
        listener?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        listener?.onActivityPaused(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        listener?.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        listener?.onActivityDestroyed(activity)
    }
}
