/*
 * Emits a Failed event on the crop channel and suspends until the emit returns.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun SlideshowEditorViewModel.updateState() {
    cropChannel.emit(EditorEvent.Failed)
}
