/*
 * Scales each playback fraction by the bar's max, so 0.25 of 100 gives 25, and shows the position
 * in seconds.
 */
package com.fenvaro.template.editor.ui.simple

import util.TimeFormatter

internal suspend fun SimpleTemplateFragment.ProgressUpdateJob() {
    getEditViewModelOf().playbackProgress()
        .collect { progress ->
            binding.progressBar.progress = (progress.fraction * binding.progressBar.max).toInt()
            binding.positionText.text =
                TimeFormatter.format(progress.positionMs / 1000)
        }
}
