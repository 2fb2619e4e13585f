/*
 * Feeds the contrast flow into an AdjustEventCollector; run suspends while collection lasts.
 */
package com.fenvaro.photo.simple.collage.ui

internal class AdjustEventRoutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.effectViewModelBind.contrast.collect(AdjustEventCollector(activity))
    }
}
