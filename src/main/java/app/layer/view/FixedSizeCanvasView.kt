/*
 * Specializes the layer canvas for content of a fixed size. The geometry is set once, at
 * construction, to a rect anchored at the origin. Drawing adds borders to eligible layers and
 * paints the guides over the selection marks. Bitmap export scales the content without any
 * centring shift.
 */
package app.layer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import sticker.BaseSticker
import sticker.TextSticker2
import sticker.TransformableItem

class FixedSizeCanvasView(context: Context, width: Float, height: Float) : LayerCanvasView(context) {

    init {
        // initialize viewport and path at specified size
        fitViewport(width, height, layerStyle.ratio)
        val viewportWidth = viewportSize[0]
        val viewportHeight = viewportSize[1]
        // The rect starts at (0, 0) rather than being centred, so the content's top-left corner
        // already sits at the canvas origin. That is why renderBitmap here applies only a scale.
        geometry.setRect(0f, 0f, viewportWidth, viewportHeight, 0f)
    }

    override fun drawLayers(canvas: Canvas) {
        canvas.clipPath(geometry.path)
        for (layer in layers) {
            layer.draw(canvas = canvas)
            // Borders go only on transformable layers that are neither TextSticker2 nor flipped.
            val borderedItem = (layer as? TransformableItem)?.takeIf { it !is TextSticker2 && !it.isFlipped() }
            borderedItem?.drawBorder(canvas, selectionPaint)
        }
        if (groupMode) {
            for (sticker in layers) {
                if (sticker is TransformableItem && activeLayers.contains(sticker)) {
                    selectionPaint.pathEffect = if (sticker == selectedLayer) null else longDashEffect
                    sticker.drawBorder(canvas, selectionPaint)
                }
            }
        } else {
            selectionPaint.pathEffect = null
            (selectedLayer as? TransformableItem)?.drawHandles(canvas, selectionPaint)
        }
        // Guides are drawn after the selection marks here, so they lie on top of them, which is
        // the reverse of the base class order.
        if (showGrid) {
            drawGuides(canvas)
        }
    }

    override fun renderBitmap(desiredSize: Int): Bitmap {
        val targetWidth: Int
        val targetHeight: Int
        val scale: Float
        // The shorter content side is scaled to desiredSize. For example, 400x600 content with
        // desiredSize 1080 gives scale 2.7 and a 1080x1620 bitmap. Content width and height must
        // be non-zero for the scale to be finite.
        if (contentWidth < contentHeight) {
            scale = desiredSize / contentWidth
            targetWidth = desiredSize
            targetHeight = (scale * contentHeight).toInt()
        } else {
            scale = desiredSize / contentHeight
            targetWidth = (scale * contentWidth).toInt()
            targetHeight = desiredSize
        }
        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val save = canvas.save()
        try {
            canvas.scale(scale, scale)
            for (sticker in layers) {
                // Each layer is exported through drawText and then bordered unless it is flipped,
                // so borders appear in the exported bitmap.
                sticker.drawText(canvas = canvas)
                if ((sticker as? BaseSticker)?.isFlipped() == true) continue
                (sticker as? TransformableItem)?.drawBorder(canvas, selectionPaint)
            }
        } finally {
            // Restoring undoes the scale; the bitmap is returned whether or not drawing threw.
            canvas.restoreToCount(save)
        }
        return bitmap
    }

}
