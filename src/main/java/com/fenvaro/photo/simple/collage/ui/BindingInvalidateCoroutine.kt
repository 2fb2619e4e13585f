/*
 * Asks the activity's collage layout view to redraw, without measuring it again.
 */
package com.fenvaro.photo.simple.collage.ui

internal class BindingInvalidateCoroutine(
    private val activity: SimpleCollageActivity
) {
    fun run() {
        activity.binding.layoutView.invalidate()
    }
}
