package helper

import android.app.Activity

/** Counts the gallery screens that are started, so the gallery knows whether it is in front. */
object ActivityTracker {
    private var started = 0

    @JvmStatic
    fun onStart(activity: Activity) {
        started++
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        started = maxOf(0, started - 1)
    }

    @JvmStatic
    fun isInForeground(): Boolean = started > 0
}
