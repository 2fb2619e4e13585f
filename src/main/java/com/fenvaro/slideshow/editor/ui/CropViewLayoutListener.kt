/*
 * One-shot layout callback that runs once the preview has been measured. It sizes the crop view to
 * the preview, shows it with the media's crop and syncs loading sizes.
 */
package com.fenvaro.slideshow.editor.ui

import android.view.View
import android.view.ViewTreeObserver

class CropViewLayoutListener(private val fragment: SlideshowEditorFragment, private val event: CropEvent) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistered first so that later layout passes don't resize the view again.
        fragment.binding.layoutPreview.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val view = fragment.binding.cropView
        view.visibility = View.VISIBLE
        val params = view.layoutParams
        params.width = fragment.binding.layoutPreview.width
        params.height = fragment.binding.layoutPreview.height
        view.layoutParams = params
        // The cast requires a Start event, which is the only kind CropStateCollector passes.
        val media = (event as CropEvent.Start).simpleMedia
        view.setCrop(media.cropModel.crop)
        fragment.syncLoadingSizes()
    }
}
