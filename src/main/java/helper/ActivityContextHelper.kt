package helper

import android.app.Activity
import java.lang.ref.WeakReference

/** Keeps the activity that attached last, without holding it past its life. */
object ActivityContextHelper {
    private var current: WeakReference<Activity>? = null

    @JvmStatic
    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }
}
