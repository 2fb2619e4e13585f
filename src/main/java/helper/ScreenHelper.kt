/*
 * Reads the night flag of the application's current configuration.
 */
package helper

import android.content.Context
import android.content.res.Configuration

/** Answers whether the screen is in night (dark) mode. */
class ScreenHelper private constructor(private val context: Context) {
    /**
     * Only UI_MODE_NIGHT_YES counts as dark; an undefined night mode reads as light.
     */
    fun isDarkMode(): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ScreenHelper = ScreenHelper(context.applicationContext)
    }
}
