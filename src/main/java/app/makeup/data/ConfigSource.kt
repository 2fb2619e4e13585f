package app.makeup.data

import makeup.model.FilterItem2
import makeup.model.SegmentRange

/** A filter panel's list: its filters, and the categories as index ranges over them. */
interface ConfigSource {
    val ranges: List<SegmentRange<Int>>
    val items: List<FilterItem2>
}
