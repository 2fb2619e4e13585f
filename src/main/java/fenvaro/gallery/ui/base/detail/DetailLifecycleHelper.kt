package fenvaro.gallery.ui.base.detail

import android.app.Activity
import java.lang.ref.WeakReference

/** Holds the detail activity on screen, from its onCreate until it finishes. */
class DetailLifecycleHelper private constructor() {
    private var activity: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun release() {
        activity = null
    }

    fun current(): Activity? = activity?.get()

    companion object {
        private val instance = DetailLifecycleHelper()

        @JvmStatic
        fun getInstance(): DetailLifecycleHelper = instance
    }
}
