package com.fenvaro.editor.simple.ui

/** Progress of a save: started, percent done, the written file, or failure. */
sealed class ExportState {
    object Idle : ExportState()
    data class Progress(val percent: Int) : ExportState()
    data class Completed(val path: String, val mimeType: Int, val duration: Long) : ExportState()
    object Failed : ExportState()
}
