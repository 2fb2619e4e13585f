/*
 * Helpers for theme attributes, the status bar height and readable file sizes. The colour lookup
 * is passed on to ThemeUtils.
 */
package utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

object UiUtils {
    /** The drawable a theme attribute names; null when the theme sets none. */
    @JvmStatic
    fun getAttrDrawable(context: Context, attr: Int): Drawable? {
        val value = TypedValue()
        // resolveAttribute is false when the theme lacks the attribute. A resourceId of 0 means it
        // resolved to an inline value and not a drawable, so both cases return null.
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }

    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int = ThemeUtils.getAttrColor(context, attr)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // The platform's dimension is looked up by name at runtime, and 0 is returned if it is not
        // found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * For example, 1536 bytes gives "1.5 KB". The default locale may print a comma as the decimal
     * mark.
     */
    @JvmStatic
    fun formatSize(bytes: Long): String = if (bytes < 1024) "$bytes B" else if (bytes < 1024 * 1024) String.format("%.1f KB", bytes / 1024.0) else String.format("%.1f MB", bytes / (1024.0 * 1024))
}
