/*
 * Reacts to each export state. Progress is passed on for display. Success clears the editor's
 * exporting flag and saves the file to the gallery as a JPEG. Any other state clears the flag,
 * shows a short failure toast and resets the export state.
 */
package com.fenvaro.photo.simple.collage.ui

import android.widget.Toast
import app.collage.editor.ExportState
import kotlinx.coroutines.flow.FlowCollector
import res.FilterType

internal class ExportResultCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<ExportState> {

    override suspend fun emit(value: ExportState) {
        handleExportEvent(value)
    }

    private fun handleExportEvent(event: ExportState) {
        when (event) {
            is ExportState.ExportProgress -> activity.exportViewModelOf.showExportProgress(event.progress)
            is ExportState.ExportSuccess -> {
                activity.binding.editorView.setExporting(false)
                activity.exportViewModelOf.saveToGallery(
                    event.path,
                    event.fileName,
                    "image/jpeg"
                )
            }

            else -> {
                activity.binding.editorView.setExporting(false)
                Toast.makeText(activity, FilterType.exportFailedMessage, Toast.LENGTH_SHORT).show()
                activity.exportViewModelOf.clearExportState()
            }
        }
    }

}
