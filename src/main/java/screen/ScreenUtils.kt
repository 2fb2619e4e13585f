/*
 * Decides tablet layout by masking the configuration's screen-size bits and comparing them with
 * the large size class, so extra-large also counts.
 */
package screen

import android.content.Context
import android.content.res.Configuration

object ScreenUtils {
    /** A large or extra-large screen. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
