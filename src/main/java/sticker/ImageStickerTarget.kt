package sticker

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Target that hands a loaded drawable to an [ImageSticker].
 */
class ImageStickerTarget(
    private val host: ImageSticker,
    private val onReady: Runnable?,
    private val recycle: Boolean
) : CustomTarget<Drawable>() {

    /**
     * Applies the loaded drawable to the [ImageSticker].
     */
    fun deliverDrawable(resource: Drawable, transition: Transition<in Drawable>?) {
        // The transition is not used; the drawable is applied at once.
        host.setDrawable(resource, onReady, recycle)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        deliverDrawable(resource, transition)
    }

    /**
     * Placeholders are ignored, so the sticker keeps its current drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

}
