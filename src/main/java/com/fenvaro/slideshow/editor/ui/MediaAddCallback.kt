/*
 * After the engine adds a media component, copies the component's size and timing into its
 * SimpleMedia and trims the clip to start at zero and last at most five seconds. Still images also
 * get a random supported effect. onReady then runs from viewModelScope. A failed add does nothing,
 * so onReady is not called.
 */
package com.fenvaro.slideshow.editor.ui

import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.slideshow.editor.data.SimpleMedia
import kotlinx.coroutines.launch

internal class MediaAddCallback(
    private val media: SimpleMedia,
    private val component: VideoBaseComponent,
    private val isVideo: Boolean,
    private val viewModel: SlideshowEditorViewModel,
    private val onReady: () -> Unit,
) : ComponentCallback {

    override fun onAddFailed() = Unit

    override fun onAddSuccess() {
        media.originWidth = component.width()
        media.originHeight = component.height()
        val sourceDuration = component.sourceDuration
        // Durations are in microseconds; clips are limited to 5 seconds.
        val clipDuration = if (isVideo && sourceDuration < 5000000L) {
            sourceDuration
        } else {
            5000000L
        }
        // For a video, the total duration keeps the full source length even when the clip is
        // trimmed.
        media.totalDuration = if (isVideo) sourceDuration else 5000000L
        media.engineStartTime = component.engineStartTime
        media.clipStart = 0L
        media.clipEnd = clipDuration
        component.engineEndTime = component.engineStartTime + clipDuration
        component.clipStartTime = 0L
        component.clipEndTime = clipDuration
        media.duration = component.clipDuration
        if (!isVideo) {
            val effect = SlideshowEditorViewModel.supportedEffects.random()
            (component as com.fenvaro.media.matrix.editor_v2.component.AVImage).effect = effect
        }
        viewModel.viewModelScope.launch { onReady.invoke() }
    }
}
