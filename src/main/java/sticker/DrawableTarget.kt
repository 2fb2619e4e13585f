/*
 * Glide target that hands a loaded drawable to one DrawableSticker, sizes it to the sticker's
 * current boundsRect and invalidates the view. Clearing the load changes nothing on the sticker.
 */
package sticker

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget(private val sticker: DrawableSticker) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        sticker.drawable = resource
        sticker.drawable!!.setBounds(
            sticker.boundsRect.left.toInt(),
            sticker.boundsRect.top.toInt(),
            sticker.boundsRect.right.toInt(),
            sticker.boundsRect.bottom.toInt()
        )

        sticker.notifyCallback()
    }

}
