package utils

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    /** The colour the current theme gives the attribute. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
