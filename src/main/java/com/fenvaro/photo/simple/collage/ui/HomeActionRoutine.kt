/*
 * Feeds homeEvents from exportViewModelOf into a HomeActionCollector, suspending while collection
 * lasts.
 */
package com.fenvaro.photo.simple.collage.ui

internal class HomeActionRoutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.exportViewModelOf.homeEvents.collect(HomeActionCollector(activity))
    }
}
