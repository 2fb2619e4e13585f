package musicutils

/** Formats a length in milliseconds as m:ss. */
object DurationFormatter {
    fun format(durationMs: Long): String {
        val seconds = durationMs / 1000
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }
}
