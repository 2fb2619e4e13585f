/*
 * Marks the activity's layout view invalid so that it is redrawn, with no new layout pass.
 */
package com.fenvaro.photo.simple.collage.ui

internal class BindingRefreshCoroutine(
    private val activity: SimpleCollageActivity
) {
    fun run() {
        activity.binding.layoutView.invalidate()
    }
}
