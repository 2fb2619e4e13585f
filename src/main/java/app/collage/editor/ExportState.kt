package app.collage.editor

import android.net.Uri

/** Export progress (0..1), then either the saved uri and path, or a failure. */
sealed interface ExportState {
    data class ExportProgress(val progress: Float) : ExportState
    data class ExportSuccess(val uri: Uri, val path: String) : ExportState
    data object ExportFailure : ExportState
}
