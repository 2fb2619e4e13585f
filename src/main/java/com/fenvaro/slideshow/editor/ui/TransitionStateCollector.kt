/*
 * Drives the transition editor from edit events. An edit selects the media, shows the duration
 * controls, limits playback to the window ending at the media range's upper bound, opens the
 * transition panel and plays that window. An update either replays the window or, when the
 * duration is hidden or all media change, hides the controls and clears the trim.
 */
package com.fenvaro.slideshow.editor.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import navigation.navigate
import res.ViewIds
import transition.ui.TransitionFragment

class TransitionStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<MediaEditEvent> {

    override suspend fun emit(value: MediaEditEvent) {
        when (value) {
            is MediaEditEvent.Edit -> {
                fragment.media = value.simpleMedia
                fragment.updateTransitionProgress()
                fragment.binding.layoutTransitionDuration.visibility = View.VISIBLE
                val model = fragment.playerViewModel.getMediaRange(value.simpleMedia)
                // With upper 8000 and transition 1500, the window is 6500 to 8000.
                val start = maxOf(0L, model.upper - value.simpleMedia.transitionDuration)
                val end = model.upper
                fragment.editorViewModel.setTrimRange(start, end)
                fragment.editorViewModel.seekTo(start)
                val transitionFragment = TransitionFragment.newInstance(value.simpleMedia.transitionEffect)
                fragment.navigate(
                    target = transitionFragment,
                    anchorId = ViewIds.editPanelContainer,
                    tag = TransitionFragment::class.simpleName,
                    animate = true
                )
                // Playback starts only after the seek to start has been issued and the panel has
                // been opened.
                fragment.editorViewModel.playTrimRange()
            }

            is MediaEditEvent.UpdateCurrent -> {
                // When hideDuration is set, the controls are torn down; otherwise the current
                // window is replayed.
                if (value.hideDuration) {
                    fragment.binding.layoutTransitionDuration.visibility = View.GONE
                    fragment.binding.playImageView.visibility = View.GONE
                    fragment.editorViewModel.resetTrim()
                } else {
                    fragment.editorViewModel.playTrimRange()
                }
            }

            is MediaEditEvent.UpdateAll -> {
                fragment.binding.layoutTransitionDuration.visibility = View.GONE
                fragment.binding.playImageView.visibility = View.GONE
                fragment.editorViewModel.resetTrim()
            }
        }
    }
}
