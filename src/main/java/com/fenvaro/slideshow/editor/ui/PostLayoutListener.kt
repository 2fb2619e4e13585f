/*
 * One-shot layout callback. After the preview container's next layout, it unregisters itself, then
 * lets the fragment adjust to the measured layout and update its marker.
 */
package com.fenvaro.slideshow.editor.ui

import android.view.ViewTreeObserver
import databinding.SlideshowEditorBinding

class PostLayoutListener(
    private val binding: SlideshowEditorBinding,
    private val fragment: SlideshowEditorFragment
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        binding.previewContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.postLayoutAdjust()
        fragment.updateMarker()
    }
}
