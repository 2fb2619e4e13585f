/*
 * Signals on saveChannel that codec probing has finished by emitting CodecEvent.Probed.
 */
package com.fenvaro.slideshow.editor.ui

suspend fun codecProbedCoroutine(viewModel: SlideshowEditorViewModel) {
    viewModel.saveChannel.emit(CodecEvent.Probed)
}
