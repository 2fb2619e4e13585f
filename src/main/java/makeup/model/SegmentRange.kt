package makeup.model

/** One category of a panel's list: its index, its title and the inclusive range of its items. */
class SegmentRange<T : Comparable<T>>(val category: Int, val titleRes: Int, val range: ClosedRange<T>) {
    fun title(): Int = titleRes

    fun itemRange(): SegmentRange<T> = this

    fun startIndex(): T = range.start

    fun endIndex(): T = range.endInclusive
}
