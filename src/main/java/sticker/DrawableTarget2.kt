package sticker

import N3.c_2
import O3.d_2
import android.graphics.drawable.Drawable

/**
 * Target that hands a loaded drawable to an [ImageSticker].
 */
class DrawableTarget2(
    private val host: ImageSticker,
    private val onReady: Runnable,
    private val recycle: Boolean
) : c_2<Drawable>() {

    /**
     * Applies the loaded drawable to the [ImageSticker].
     */
    fun deliverDrawable(resource: Drawable, transition: d_2<in Drawable>?) {
        // The transition is not used; the drawable is applied at once.
        ImageSticker.applyDrawable(this.host, resource, this.onReady, this.recycle)
    }

    override fun c(resource: Drawable, transition: d_2<in Drawable>?) {
        deliverDrawable(resource, transition)
    }

    /**
     * Placeholders are ignored, so the sticker keeps its current drawable.
     */
    override fun g(placeholder: Drawable?) {}

}
