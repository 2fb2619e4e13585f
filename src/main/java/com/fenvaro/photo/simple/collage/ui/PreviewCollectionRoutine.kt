/*
 * Feeds each StickerItem from the sticker flow into a PreviewCollector while collection lasts.
 */
package com.fenvaro.photo.simple.collage.ui

internal class PreviewCollectionRoutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run() {
        activity.effectViewModel.sticker.collect(PreviewCollector(activity))
    }
}
