package timeline

/** One clip on a timeline strip: its file, the span it covers (µs) and the source range it plays. */
data class TimeLineItem(
    val mediaPath: String,
    val mimeType: String,
    val startTime: Long,
    val endTime: Long,
    val speed: Float,
    val startValue: Long,
    val endValue: Long,
)
