package theme

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import helper.ScreenHelper
import java.lang.ref.WeakReference

/** The gallery's theme setting: themeMode is an AppCompatDelegate night mode ("key_theme"; -1 follows the system). */
class ThemeManager {
    var themeMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    var activityRef: WeakReference<Activity>? = null

    fun isDarkTheme(): Boolean = when (themeMode) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> activityRef?.get()?.let { ScreenHelper.getInstance(it).isDarkMode() } ?: false
    }

    companion object {
        @JvmStatic
        var instance: ThemeManager? = null
    }
}
