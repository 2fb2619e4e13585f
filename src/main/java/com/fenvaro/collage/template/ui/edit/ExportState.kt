/*
 * Export outcomes: in progress with a progress value, succeeded with a Uri and path, or failed.
 */
package com.fenvaro.collage.template.ui.edit

import android.net.Uri

sealed interface ExportState {
    data class ExportProcessing(val progress: Float) : ExportState
    data class ExportSuccess(val uri: Uri, val path: String) : ExportState
    data object ExportFailure : ExportState
}
