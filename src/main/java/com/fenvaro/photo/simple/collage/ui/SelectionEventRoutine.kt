/*
 * Feeds the brightness flow of effectViewModelBind into a SelectionEventCollector; run suspends
 * while collecting.
 */
package com.fenvaro.photo.simple.collage.ui

internal class SelectionEventRoutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.effectViewModelBind.brightness.collect(SelectionEventCollector(activity))
    }
}
