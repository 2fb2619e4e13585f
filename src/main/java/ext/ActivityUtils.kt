package ext

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The gallery activities' window and fragment helpers. */
object ActivityUtils {
    /** Light or dark bar icons after the theme. */
    @JvmStatic
    fun setupSystemBars(activity: FragmentActivity, isDark: Boolean) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = !isDark
        controller.isAppearanceLightNavigationBars = !isDark
    }

    @JvmStatic
    fun addFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int, tag: String) {
        activity.supportFragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
    }
}
