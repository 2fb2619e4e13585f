package app.media.types

import android.net.Uri

/** Export events that the export progress dialog shows. */
sealed interface UiEvent {
    /** progress is a fraction from 0 to 1. */
    data class Progress(val progress: Float) : UiEvent
    data class Result(val path: String, val uri: Uri?, val mimeType: String) : UiEvent
    data object Cancel : UiEvent
}
