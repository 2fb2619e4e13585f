/*
 * Handles the engine's result of adding a transition component. A failure only reruns
 * viewModel.updateState. Success copies the media's transitionDuration onto the transition and
 * emits EditorEvent.Success with the media and its index on cropChannel. Both responses run in
 * viewModelScope coroutines because the callbacks don't suspend.
 */
package com.fenvaro.slideshow.editor.ui

import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.slideshow.editor.data.SimpleMedia
import kotlinx.coroutines.launch

class TransitionCallback(
    private val transition: AVTransition,
    private val media: SimpleMedia,
    private val viewModel: SlideshowEditorViewModel,
    private val index: Int
) :
    ComponentCallback {

    override fun onAddFailed() {
        viewModel.viewModelScope.launch {
            viewModel.updateState()
        }
    }

    override fun onAddSuccess() {
        transition.transitionDuration = media.transitionDuration
        viewModel.viewModelScope.launch {
            viewModel.cropChannel.emit(EditorEvent.Success(media, index))
        }
    }
}
