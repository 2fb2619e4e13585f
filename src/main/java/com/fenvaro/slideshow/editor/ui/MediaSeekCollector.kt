/*
 * On each timeline event, replays the selected media's transition window. When no media is
 * selected, the event is ignored.
 */
package com.fenvaro.slideshow.editor.ui

import kotlinx.coroutines.flow.FlowCollector

class MediaSeekCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<TimelineEvent> {

    override suspend fun emit(value: TimelineEvent) {
        fragment.media?.let {
            val model = fragment.playerViewModel.getMediaRange(it)
            // With upper 3000 and transition 5000, the window is 0 to 3000, because the clamp
            // keeps start non-negative.
            val start = maxOf(0L, model.upper - it.transitionDuration)
            val end = model.upper
            fragment.editorViewModel.setTrimRange(start, end)
            fragment.editorViewModel.seekTo(start)
            fragment.editorViewModel.playTrimRange()
        }
    }
}
