/*
 * Feeds the effect view model's blurParams flow into a new BlurParamsCollector.
 */
package com.fenvaro.photo.simple.collage.ui

class BlurParamsLauncher(private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        activity.effectViewModel.blurParams.collect(BlurParamsCollector(activity))
    }
}
