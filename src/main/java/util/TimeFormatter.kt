package util

import java.util.Locale

/**
 * Play times in milliseconds as mm:ss (hh:mm:ss from one hour), in the app's time format.
 */
object TimeFormatter {
    fun format(durationMs: Long): String =
        app.media.TimeFormatter.formatDuration(Locale.getDefault(), durationMs)
}
