/*
 * When posted, this re-fits and re-measures the collage view. If hasZoom is set, the layout must
 * be a LayerLayoutView, or the cast throws. It is zoomed to fit first, then the view is laid out
 * and redrawn.
 */
package com.fenvaro.photo.simple.collage.ui

import app.layer.view.CollageLayout
import app.layer.view.LayerLayoutView

internal class LayoutRefreshRunnable(
    private val hasZoom: Boolean,
    private val layout: CollageLayout,
    private val activity: SimpleCollageActivity
) : Runnable {
    override fun run() {
        if (hasZoom) {
            (layout as LayerLayoutView).zoomToFit(false)
        }
        activity.binding.layoutView.requestLayout()
        activity.binding.layoutView.invalidate()
    }
}
