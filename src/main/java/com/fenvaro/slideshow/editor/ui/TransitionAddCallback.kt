/*
 * After the engine adds a transition, sets its duration to one second and emits Refreshed on the
 * transition channel. A failed add emits nothing.
 */
package com.fenvaro.slideshow.editor.ui

import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import kotlinx.coroutines.launch

internal class TransitionAddCallback(
    private val transition: AVTransition,
    private val viewModel: SlideshowEditorViewModel,
) : ComponentCallback {

    override fun onAddFailed() = Unit

    override fun onAddSuccess() {
        // In the microsecond units used for clip durations, this is one second.
        transition.transitionDuration = 1000000L
        viewModel.viewModelScope.launch {
            viewModel.transitionChannel.emit(MediaEvent.Refreshed)
        }
    }
}
