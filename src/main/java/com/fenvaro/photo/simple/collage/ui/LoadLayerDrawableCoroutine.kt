/*
 * Loads one collage cell's image. It runs the image at pathsArray[index] through the current
 * filter and filter set, then hands the result to the sticker. Once the sticker calls back, it
 * requests a new layout, but only for a LayerLayoutView.
 */
package com.fenvaro.photo.simple.collage.ui

import app.layer.view.CollageLayout
import app.layer.view.LayerLayoutView
import collage.filter2.FilterManager
import sticker.ImageSticker

internal class LoadLayerDrawableCoroutine(
    private val activity: SimpleCollageActivity,
    private val index: Int,
    private val imageSticker: ImageSticker,
    private val layout: CollageLayout
) {
    suspend fun run() {
        // index selects both the path and the filter slot. It must lie within pathsArray, or the
        // array access throws.
        val filteredDrawable = FilterManager.getInstance().applyFilter(
            activity.applicationContext,
            index,
            activity.pathsArray[index],
            activity.layoutViewModel.currentFilter,
            activity.layoutViewModel.filterSet
        )
        imageSticker.applyDrawable(
            activity,
            filteredDrawable,
            activity.pathsArray[index]
        ) {
            // Other layout types get no relayout from this callback.
            if (layout is LayerLayoutView) {
                activity.binding.layoutView.requestLayout()
            }
        }
    }
}
