/*
 * Handles playback events for the editor. A loaded event records the media and opens a clip panel
 * chosen by MIME type. A seeked event moves the editor to the media's engine start time, then
 * refreshes the duration label shortly afterwards.
 */
package com.fenvaro.slideshow.editor.ui

import editor.clip.ClipVideoFragment
import editor.clip.ImageClipFragment
import kotlinx.coroutines.flow.FlowCollector
import navigation.navigate
import res.ViewIds
import util.TimeFormatter

class PlaybackStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<PlaybackEvent> {

    override suspend fun emit(value: PlaybackEvent) {
        when (value) {
            is PlaybackEvent.Loaded -> {
                fragment.media = value.media
                // Any MIME type containing "video", such as video/mp4, gets ClipVideoFragment with
                // path, clip bounds, total duration and engine start. Anything else, such as
                // image/jpeg, gets ImageClipFragment with only its display duration.
                if (value.media.mimeType.contains("video")) {
                    val clipFragment = ClipVideoFragment.newInstance(
                        value.media.path,
                        value.media.clipStart,
                        value.media.clipEnd,
                        value.media.totalDuration,
                        value.media.engineStartTime
                    )
                    fragment.navigate(
                        target = clipFragment,
                        anchorId = ViewIds.editPanelContainer,
                        tag = ClipVideoFragment::class.simpleName,
                        animate = true
                    )
                } else {
                    val clipFragment = ImageClipFragment.newInstance(value.media.duration)
                    fragment.navigate(
                        target = clipFragment,
                        anchorId = ViewIds.editPanelContainer,
                        tag = ImageClipFragment::class.simpleName,
                        animate = true
                    )
                }
            }

            is PlaybackEvent.Seeked -> {
                // The label update is posted 100 ms later on the play button's view, so it runs on
                // the main thread after the seek below has been issued.
                fragment.binding.playImageView.postDelayed(
                    { updateTimeText(fragment) },
                    100
                )
                fragment.editorViewModel.seekTo(value.media.engineStartTime)
            }
        }
    }

    private fun updateTimeText(fragment: SlideshowEditorFragment) {
        val time = TimeFormatter.format(fragment.editorViewModel.getDuration() / 1000)
        fragment.binding.tvDuration.text = time
    }
}
