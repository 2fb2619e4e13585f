/*
 * Handles crop events for the editor fragment. A start event records the media and waits for the
 * preview's next layout to size the crop view. It then limits playback to the clip's own span,
 * seeks to the middle of that span and opens the crop panel. An apply event refreshes the canvas
 * ratio and clears the trim.
 */
package com.fenvaro.slideshow.editor.ui

import kotlinx.coroutines.flow.FlowCollector
import navigation.navigate
import res.ViewIds
import slideshow.crop.CropFragment

class CropStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<CropEvent> {

    override suspend fun emit(value: CropEvent) {
        when (value) {
            is CropEvent.Start -> {
                fragment.media = value.simpleMedia
                fragment.binding.layoutPreview.viewTreeObserver.addOnGlobalLayoutListener(
                    CropViewLayoutListener(fragment, value)
                )
                // Start skips past the incoming transition. For example, engineStartTime 10000,
                // transitionDuration 1000 and duration 4000 give start 11000 and end 15000.
                val start = value.simpleMedia.engineStartTime + value.simpleMedia.transitionDuration
                val end = start + value.simpleMedia.duration
                fragment.editorViewModel.setTrimRange(start, end)
                // With those numbers, jumpPoint is 11000 + 2000 = 13000.
                val jumpPoint = start + (end - start) / 2
                fragment.editorViewModel.seekTo(jumpPoint)
                val media = value.simpleMedia
                val crop = media.cropModel
                val cropFragment = CropFragment.newInstance(crop)
                fragment.navigate(
                    target = cropFragment,
                    anchorId = ViewIds.cropPanelContainer,
                    tag = CropFragment::class.simpleName,
                    animate = true
                )
            }

            is CropEvent.ApplyCrop -> {
                fragment.updateCanvasRatioUi()
                fragment.editorViewModel.resetTrim()
            }
        }
    }
}
