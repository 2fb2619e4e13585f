package sticker

import android.graphics.drawable.Drawable
import target.ImageTarget
import transition.ResourceTransition

/**
 * Receives the asynchronously loaded drawable and installs it on the sticker.
 */
class DrawableTarget(private val sticker: DrawableSticker) : ImageTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: ResourceTransition<in Drawable>?) {
        sticker.drawable = resource
        // Bounds are read when the image arrives, so any move made during loading is respected.
        // notifyCallback then requests a redraw.
        sticker.drawable!!.setBounds(
            sticker.getBounds2().left.toInt(),
            sticker.getBounds2().top.toInt(),
            sticker.getBounds2().right.toInt(),
            sticker.getBounds2().bottom.toInt()
        )

        sticker.notifyCallback()
    }

}
