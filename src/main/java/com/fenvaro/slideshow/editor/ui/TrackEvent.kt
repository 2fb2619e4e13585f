/*
 * Sealed track events: Start, Cancel and Failure carry no data, and Progress carries a Float.
 */
package com.fenvaro.slideshow.editor.ui

import android.net.Uri

sealed interface TrackEvent {

    /**
     * Success always has a path, title and mime, but its uri may be null.
     */
    data class Success(
        val path: String,
        val title: String,
        val mime: String,
        val uri: Uri?
    ): TrackEvent

    data class Progress(val progress: Float) : TrackEvent

    data object Start: TrackEvent

    data object Cancel: TrackEvent

    data object Failure: TrackEvent

}
