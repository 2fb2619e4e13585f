/*
 * Handles the engine's result of adding one clip component: on failure it emits
 * ClipEvent.AddFailed, and on success it copies the component's size and durations into the
 * SimpleMedia, links the neighbouring transitions to the new component and emits
 * ClipEvent.AddSucceeded. The callbacks don't suspend, so each emit on playChannel runs in a
 * coroutine launched in viewModelScope.
 */
package com.fenvaro.slideshow.editor.ui

import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.slideshow.editor.data.SimpleMedia
import kotlinx.coroutines.launch

class ClipAddCallback(
    private val media: SimpleMedia,
    private val component: VideoBaseComponent,
    private val isUseOriginDuration: Boolean,
    private val transitionBefore: AVTransition?,
    private val transitionAfter: AVTransition?,
    private val viewModel: SlideshowEditorViewModel
) :
    ComponentCallback {
    override fun onAddFailed() {
        viewModel.viewModelScope.launch {
            viewModel.playChannel.emit(ClipEvent.AddFailed)
        }
    }

    override fun onAddSuccess() {
        media.originWidth = component.width()
        media.originHeight = component.height()
        if (isUseOriginDuration) {
            val originDuration = component.sourceDuration
            media.totalDuration = originDuration
            // The clip is trimmed only when the source is shorter than the wanted duration. For
            // example, a source of 3000 with a duration of 5000 sets clipEndTime to 3000 and
            // engineEndTime to engineStartTime + 3000.
            if (originDuration < media.duration) {
                component.clipEndTime = originDuration
                component.engineEndTime =
                    component.engineStartTime + originDuration
                media.duration = originDuration
            }
        } else {
            media.totalDuration = component.clipDuration
            media.duration = component.clipDuration
        }
        // Each transition keeps its other side and takes the new component on the side that faces
        // it.
        transitionBefore?.updateVideo(component, transitionBefore.video2)
        transitionAfter?.updateVideo(transitionAfter.video1, component)
        // When origin duration is not used, the component must be an AVImage or the cast throws,
        // and it gets a random supported effect.
        if (!isUseOriginDuration) {
            (component as AVImage).effect = SlideshowEditorViewModel.supportedEffects.random()
        }
        viewModel.viewModelScope.launch {
            viewModel.playChannel.emit(ClipEvent.AddSucceeded(media))
        }
    }
}
