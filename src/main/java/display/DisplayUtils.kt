package display

import android.content.Context
import android.content.res.Resources

/** Screen sizes in pixels. */
object DisplayUtils {
    /** The whole screen's height, system bars included. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val metrics = context.resources.displayMetrics
        val navId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return metrics.heightPixels + if (navId > 0) context.resources.getDimensionPixelSize(navId) else 0
    }

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** The height apps may use, without the navigation bar. */
    @JvmStatic
    fun getDisplayHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
