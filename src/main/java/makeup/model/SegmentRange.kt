package makeup.model

/** A section of the filter list: its tab title and the inclusive range of its items. */
data class SegmentRange(val title: Int, val range: IntRange)
