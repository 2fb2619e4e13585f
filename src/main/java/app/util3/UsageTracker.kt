/*
 * Counts whole days since the first call, keeping that first timestamp in private preferences; the
 * very first call records the current time and returns 0.
 */
package app.util3

import android.content.Context
import kotlin.math.abs

object UsageTracker {
    private const val TEMPLATE_PREFS = "template_share"
    private const val FIRST_USE_TIME = "first_use"

    fun daysSinceFirstUse(context: Context): Int {
        val prefs = context.getSharedPreferences(TEMPLATE_PREFS, Context.MODE_PRIVATE)
        val firstUse = prefs.getLong(FIRST_USE_TIME, -1)
        if (firstUse == -1L) {
            prefs.edit().putLong(FIRST_USE_TIME, System.currentTimeMillis()).apply()
            return 0
        }
        // Integer division truncates, so 36 hours gives 1; abs keeps the result positive if the
        // clock moved back.
        return abs(((System.currentTimeMillis() - firstUse) / (1000 * 60 * 60 * 24)).toInt())
    }
}
