package screen

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

/** System bars of the detail screens. */
object ScreenHelper {
    /**
     * Light or dark bar icons after the theme; the navigation bar takes navigationBarColor unless
     * it is Int.MAX_VALUE (keep the theme's). The content root fits inside the bars.
     */
    @JvmStatic
    fun applySystemBars(activity: Activity, isDarkMode: Boolean, navigationBarColor: Int, contentRoot: View) {
        val window = activity.window
        val controller = WindowCompat.getInsetsController(window, contentRoot)
        controller.isAppearanceLightStatusBars = !isDarkMode
        controller.isAppearanceLightNavigationBars = !isDarkMode
        if (navigationBarColor != Int.MAX_VALUE) {
            window.navigationBarColor = navigationBarColor
        }
        contentRoot.fitsSystemWindows = true
    }
}
