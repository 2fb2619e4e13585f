/*
 * Feeds every effect UI state into LayoutStateCollector. run suspends for as long as the
 * collection lasts.
 */
package com.fenvaro.photo.simple.collage.ui

internal class LayoutStateLaunch(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.effectViewModel.uiState.collect(LayoutStateCollector(activity))
    }
}
