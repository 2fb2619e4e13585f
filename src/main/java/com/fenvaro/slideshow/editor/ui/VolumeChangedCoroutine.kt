/*
 * Turns a percentage volume into a fraction, so 50 becomes 0.5f, and emits it as
 * TrackEvent.Progress on mediaChannel.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun volumeChangedCoroutine(viewModel: SlideshowEditorViewModel, volume: Int) {
    viewModel.mediaChannel.emit(TrackEvent.Progress(volume / 100f))
}
