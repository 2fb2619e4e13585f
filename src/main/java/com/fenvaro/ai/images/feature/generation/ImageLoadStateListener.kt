/*
 * A Glide listener for the preview image. When updateUi is true, it records whether the selected
 * URL loaded in the activity's loadedUrlFlags and hides the loading animation. The retry layout is
 * shown only on failure. Both callbacks return false, so Glide still delivers the drawable or the
 * error to its target.
 */
package com.fenvaro.ai.images.feature.generation

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadStateListener(
    private val updateUi: Boolean,
    private val activity: AiImageGeneratedActivity
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (updateUi) {
            // The key is the adapter's selected URL at the moment the callback fires, not the
            // request's model.
            activity.loadedUrlFlags[activity.previewAdapter.getSelectedUrl()] = true
            activity.binding.loadingAnimationView.cancelAnimation()
            activity.binding.loadingAnimationView.visibility = View.GONE
            activity.binding.retryLayout.visibility = View.GONE
        }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        if (updateUi) {
            activity.loadedUrlFlags[activity.previewAdapter.getSelectedUrl()] = false
            activity.binding.loadingAnimationView.cancelAnimation()
            activity.binding.loadingAnimationView.visibility = View.GONE
            // The retry layout appears only on failure; onResourceReady hides it.
            activity.binding.retryLayout.visibility = View.VISIBLE
        }
        // Returning false lets Glide go on to call the target's own failure handling.
        return false
    }
}
