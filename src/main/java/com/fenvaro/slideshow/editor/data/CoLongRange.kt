package com.fenvaro.slideshow.editor.data

/** A range on the timeline in µs; -1 at both ends means no range is set. */
class CoLongRange(var lower: Long = -1L, var upper: Long = -1L) {
    fun isNoValue(): Boolean = lower == -1L && upper == -1L
}
