/*
 * Only makes the fragment's overlay view visible and changes nothing else.
 */
package app.home

import android.view.View

internal suspend fun PhotoEditFragment.ShowOverlayCoroutine() {
    binding.overlayView.visibility = View.VISIBLE
}
