/*
 * Converts dp to whole pixels: dp times screen density, rounded.
 */
package helper

import android.content.Context
import kotlin.math.roundToInt

object DpUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
