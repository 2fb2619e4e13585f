/*
 * Shows the loading dialog while media loads. On refresh it dismisses the dialog and writes the
 * project duration, divided by 1000 before formatting, into the time label.
 */
package com.fenvaro.slideshow.editor.ui

import kotlinx.coroutines.flow.FlowCollector
import util.TimeFormatter

class DialogStateCollector(private val fragment: SlideshowEditorFragment) : FlowCollector<MediaEvent> {

    override suspend fun emit(value: MediaEvent) {
        when (value) {

            is MediaEvent.Loading -> {
                fragment.loadingDialog?.show()
            }

            MediaEvent.Refreshed -> {
                fragment.loadingDialog?.dismiss()
                // For example, a duration of 65000 reaches the formatter as 65.
                fragment.binding.timeTextView.text =
                    TimeFormatter.format(fragment.editorViewModel.duration / 1000)
            }
        }
    }
}
