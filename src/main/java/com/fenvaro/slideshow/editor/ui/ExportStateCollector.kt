/*
 * Applies music states to the editor UI. Progress updates the percentage label, and a refresh
 * rewrites the duration label. Finish hides overlays, updates the duration, applies the returned
 * music and reveals the finished layout, while start does nothing.
 */
package com.fenvaro.slideshow.editor.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import util.TimeFormatter

class ExportStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<MusicState> {

    override suspend fun emit(value: MusicState) {
        when (value) {
            is MusicState.Start -> { /* no-op */ }

            is MusicState.Finish -> {
                fragment.hideOverlays()
                fragment.binding.timeTextView.text = TimeFormatter.format(fragment.editorViewModel.duration / 1000)
                fragment.applyMusic(value.musicModel)
                fragment.binding.finishedLayout.visibility = View.VISIBLE
            }

            is MusicState.Loading -> {
                // A progress of 42 is shown as "42%".
                fragment.binding.progressTextView.text = "${value.progress}%"
            }

            MusicState.Refresh -> {
                fragment.binding.timeTextView.text = TimeFormatter.format(fragment.editorViewModel.duration / 1000)
            }
        }
    }
}
