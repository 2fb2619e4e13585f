package com.fenvaro.slideshow.editor.ui

suspend fun trackStopCoroutine(viewModel: SlideshowEditorViewModel) {
    // Stopped goes out on the same media channel as Started.
    getMediaChannel(viewModel).send(TrackEvent.Stopped)
}
