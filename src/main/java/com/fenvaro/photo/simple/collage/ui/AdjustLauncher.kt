/*
 * Feeds the effect view model's adjustEntity flow into a new AdjustCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class AdjustLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.adjustEntity.collect(AdjustCollector(activity))
    }
}
