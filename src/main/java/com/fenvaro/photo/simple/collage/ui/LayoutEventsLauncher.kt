/*
 * Feeds the effect view model's layoutEvents flow into a new LayoutEventsCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class LayoutEventsLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.layoutEvents.collect(LayoutEventsCollector(activity))
    }
}
