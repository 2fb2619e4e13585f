package app.videoeditor

/** Play state of the editor engine, as VideoEditorViewModel reports it. */
sealed class ClipState {
    object Started : ClipState()
    object Paused : ClipState()
    object Completed : ClipState()
}

/** Play position and duration (µs) of a frame, and their ratio. */
data class ClipProgress(val currentPosition: Long, val duration: Long, val progress: Float)
