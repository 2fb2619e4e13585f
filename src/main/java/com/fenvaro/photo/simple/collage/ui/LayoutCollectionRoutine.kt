/*
 * Feeds layoutEvents into a LayoutCollector; run suspends while the flow is being collected.
 */
package com.fenvaro.photo.simple.collage.ui

internal class LayoutCollectionRoutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.layoutViewModel.layoutEvents.collect(LayoutCollector(activity))
    }
}
