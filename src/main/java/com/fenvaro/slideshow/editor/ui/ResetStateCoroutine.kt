/*
 * Emits a Reset event on the seek channel and suspends until the emit returns.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun SlideshowEditorViewModel.resetState() {
    seekChannel.emit(SeekEvent.Reset)
}
