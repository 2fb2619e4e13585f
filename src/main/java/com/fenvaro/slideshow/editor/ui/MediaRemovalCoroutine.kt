/*
 * Removes a media item's component, applies the engine changes, waits 200 ms and resyncs media
 * times. It then runs the caller's state update before emitting MediaEvent.Refreshed, so listeners
 * see the updated state.
 */
package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.SimpleMedia
import app.editor.EditorEngine

suspend fun mediaRemovalCoroutine(
    viewModel: SlideshowEditorViewModel,
    media: SimpleMedia,
    updateStateAction: () -> Unit
) {
    viewModel.componentMap.remove(media)
    EditorEngine.applyChanges()
    Thread.sleep(200L)
    viewModel.syncMediaTimes()
    updateStateAction.invoke()
    viewModel.transitionChannel.emit(MediaEvent.Refreshed)
}
