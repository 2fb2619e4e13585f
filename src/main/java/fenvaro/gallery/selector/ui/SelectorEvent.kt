package fenvaro.gallery.selector.ui

import fenvaro.gallery.selector.data.MediaItem

/** What SelectorViewModel reports while it converts a selection. */
sealed interface SelectorEvent {
    /** Conversion of some items started. */
    data class Loading(val total: Int) : SelectorEvent

    /** progress (0-100) of item current (1-based) of total; detail is that item's duration in ms. */
    data class Progress(val progress: Int, val current: Int, val total: Int, val item: MediaItem) : SelectorEvent {
        val detail: Long get() = item.duration
    }

    /** The whole selection, converted items carrying their outputPath. */
    data class Result(val items: ArrayList<Any>) : SelectorEvent

    /** The conversion was stopped. */
    object Cancelled : SelectorEvent
}
