/*
 * Emits TrackEvent.Cancel on mediaChannel and does nothing else.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun trackStartCoroutine(viewModel: SlideshowEditorViewModel) {
    viewModel.mediaChannel.emit(TrackEvent.Cancel)
}
