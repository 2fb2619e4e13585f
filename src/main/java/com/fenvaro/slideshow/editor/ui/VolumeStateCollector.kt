/*
 * On a volume-change event, limits playback to the media's span and opens the volume dialog with
 * the media's current volume. All other volume events are ignored.
 */
package com.fenvaro.slideshow.editor.ui

import kotlinx.coroutines.flow.FlowCollector
import navigation.navigate
import res.ViewIds
import volume.VolumeDialog

class VolumeStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<VolumeEvent> {

    override suspend fun emit(value: VolumeEvent) {
        when (value) {
            is VolumeEvent.Changed -> {
                val media = value.media
                // Unlike the crop path, this span starts at engineStartTime without skipping the
                // transition. For example, start 10000 and duration 4000 give 10000 to 14000.
                val start = media.engineStartTime
                val end = start + media.duration
                fragment.editorViewModel.setTrimRange(start, end, true)
                fragment.navigate(
                    target = VolumeDialog.newInstance(fragment, media.volume),
                    anchorId = ViewIds.editPanelContainer,
                    tag = VolumeDialog::class.simpleName,
                    animate = true
                )
            }
            else -> { /* no-op */ }
        }
    }
}
