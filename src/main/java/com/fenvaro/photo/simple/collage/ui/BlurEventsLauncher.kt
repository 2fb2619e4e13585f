/*
 * Feeds the effect view model's blurEvents flow into a new BlurEventsCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class BlurEventsLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.blurEvents.collect(BlurEventsCollector(activity))
    }
}
