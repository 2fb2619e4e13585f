/*
 * Feeds the effect view model's filterEntity flow into a new FilterCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class FilterLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.filterEntity.collect(FilterCollector(activity))
    }
}
