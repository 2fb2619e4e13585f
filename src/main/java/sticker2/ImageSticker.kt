/*
 * A sticker that draws a Drawable, such as a bitmap or a Glide GifDrawable, inside its transformed
 * frame, with id, time window and transform data taken from the bean. setDrawable sizes the source
 * rectangle to the drawable and enables dragging. It then either lays the sticker out for the
 * first time or only redraws. drawControls paints the drawable under the draw matrix after the
 * base controls.
 */
package sticker2

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.withSave
import app.sticker.layer.ElementEditor
import bean.StickerBean
import bean.TransformData
import com.bumptech.glide.load.resource.gif.GifDrawable

class ImageSticker(
    stickerBean: StickerBean,
    callback: ElementEditor?
) : StickerView(callback) {

    private var drawable: Drawable? = null

    override fun release() {

    }

    object ImageStickerType : Sticker.StickerType {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ImageStickerType) {
                return false
            }

            return true
        }

        override fun hashCode() = -1221791496

        override fun toString() = "Sticker"
    }

    var stickerBean = stickerBean
        set(value) {
            if (field != value) {
                val keepSnabshot = value.transformData == field.transformData
                field = value
                if (!keepSnabshot) {
                    applyTransform()
                    requestRedraw()
                }
            }
        }

    override val id = stickerBean.id

    override var isHighlighted = false
    override var isLocked: Boolean = false
        private set
    /**
     * Stays false until setDrawable supplies content.
     */
    override var isDraggable: Boolean = false
    val stickerType: Sticker.StickerType = ImageStickerType
    private var isActive = true
    override val isInTimeRange: Boolean
        get() = isActive && time in stickerBean.startTime..stickerBean.endTime

    override fun getTransformData(): TransformData = stickerBean.transformData

    fun setDrawable(drawable: Drawable, onPrepared: ((Boolean) -> Unit)? = null) {
        this.drawable = drawable
        // Bitmaps and GIFs use their intrinsic pixel size; other drawables keep whatever bounds
        // they already had, copied into the source rectangle.
        if ((drawable is BitmapDrawable || drawable is GifDrawable)) {
            sourceRect().set(
                0F,
                0F,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
        } else {
            sourceRect().set(drawable.copyBounds())
        }
        // The drawable is bounded to the source rectangle in source space, so the draw matrix
        // alone places, scales and rotates it.
        this.drawable?.setBounds(
            sourceRect().left.toInt(),
            sourceRect().top.toInt(),
            sourceRect().right.toInt(),
            sourceRect().bottom.toInt()
        )
        isDraggable = true
        // Read before setLayoutPending(false) clears it: only a drawable arriving while layout is
        // pending runs layoutInitially and reports true; later swaps redraw and report false.
        val isPrepared = isLayoutPending()
        applyTransform()
        setLayoutPending(false)
        if (isPrepared) {
            layoutInitially()
            onPrepared?.invoke(true)
        } else {
            requestRedraw()
            onPrepared?.invoke(false)

        }
    }

    override fun drawControls(canvas: Canvas) {
        super.drawControls(canvas)
        val matrix = drawMatrix()

        // withSave restores the canvas afterwards, so the concatenated matrix does not leak into
        // later drawing.
        canvas.withSave {
            concat(matrix)
            drawable?.draw(canvas)
        }
    }

}
