/*
 * Formats millisecond values for display. Durations are rounded to the nearest second and built
 * with US digits. Dates go through a new SimpleDateFormat per call in the default locale.
 */
package format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The detail screen's times: durations as m:ss (h:mm:ss past an hour), dates in the device's locale. */
object TimeFormatter {
    @JvmStatic
    fun formatDuration(ms: Long): String {
        // Adding 500 rounds to the nearest second, and negative input clamps to 0. For example,
        // 1499 ms gives 0:01 and 3725000 ms gives 3725 s, which is 1:02:05.
        val total = (ms.coerceAtLeast(0) + 500) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    @JvmStatic
    fun formatTitleDate(ms: Long): String = format("MMMM d", ms)

    @JvmStatic
    fun formatSubtitleDate(ms: Long): String = format("yyyy HH:mm", ms)

    @JvmStatic
    fun formatDate(ms: Long): String = format("yyyy-MM-dd HH:mm", ms)

    /**
     * A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    private fun format(pattern: String, ms: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))
}
