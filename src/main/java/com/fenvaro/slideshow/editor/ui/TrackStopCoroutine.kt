/*
 * Emits TrackEvent.Failure on mediaChannel and does nothing else.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun trackStopCoroutine(viewModel: SlideshowEditorViewModel) {
    viewModel.mediaChannel.emit(TrackEvent.Failure)
}
