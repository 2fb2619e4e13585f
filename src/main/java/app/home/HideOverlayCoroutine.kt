/*
 * Makes the overlay view visible and dismisses the choose dialog, if one exists.
 */
package app.home

import android.view.View

internal suspend fun PhotoEditFragment.HideOverlayCoroutine() {
    binding.overlayView.visibility = View.VISIBLE
    chooseDialog?.dismiss()
}
