/*
 * Feeds the effect view model's tabRefreshEvents flow into a new TabRefreshCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class TabRefreshLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.tabRefreshEvents.collect(TabRefreshCollector(activity))
    }
}
