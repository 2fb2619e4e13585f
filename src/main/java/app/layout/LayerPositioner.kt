/*
 * Shrinks a sticker's rectangle by a margin inside a parent rectangle, writes the resulting scale
 * factors onto the sticker, and can rebuild cached connector lines along the rectangle's sides.
 * positionLayer reads a four-bit mask from the sticker's bounds through getEdgeMask and picks a
 * pivot and per-axis scale from that mask. scaleRectAround then mutates stickerRect in place, so
 * the line coordinates passed to updateCachedLayer are always the already-scaled ones. Lines are
 * stored in the sticker's PathShape under keys 1, 2, 4 and 8, and createLayerEntry builds any line
 * that is missing.
 */
package app.layout

import android.graphics.RectF
import app.music.geometry.ConnectorLine
import app.music.geometry.PathShape
import sticker.ShapeSticker
import sticker.Sticker

/**
 * Handles layout positioning of stickers/layers
 * using scaling, and shape/path caching.
 */
object LayerPositioner {

    /**
     * Keys the line by index, which also becomes its sort order; positionLayer passes 1 for the
     * left side, 2 for the top, 4 for the right and 8 for the bottom of the rectangle. An existing
     * line keeps its colour and layer id and only gets new endpoints.
     */
    fun updateCachedLayer(
        shape: PathShape?,                                      //represents the shape structure
        index: Int,
        layerId: Int,
        startX: Float, startY: Float,
        endX: Float, endY: Float,
        red: Float, green: Float, blue: Float
    ) {
        // A null shape makes existing null too, so a line is still built below, but putLine is
        // skipped and that line is dropped.
        val existing = shape?.getLine(index)  //uses current index to retrieve a existing line
        if (existing == null) {                 //if null,we create a new cached line
            val newLine = createLayerEntry(startX, startY, endX, endY, red, green, blue)
            newLine.setLayerIndex(layerId)
            newLine.setSortOrder(index)
            shape?.putLine(index, newLine)
        } else {
            existing.setPoints(startX, startY, endX, endY)
        }
    }

    /** Creates a ConnectorLine*/
    fun createLayerEntry(
        startX: Float, startY: Float,
        endX: Float, endY: Float,
        red: Float, green: Float, blue: Float
    ): ConnectorLine {
        // Passes the red, green and blue values to setShape on the new line; they are applied only
        // here, when the line is created.
        val line = ConnectorLine(startX, startY, endX, endY)
        line.setShape(red, green, blue)
        return line
    }
    /** Returns a bitmask of which edges of the sticker are "open" */
    fun getEdgeMask(sticker: Sticker): Int {
        // Tests four bound fields against zero and gives each zero field its own bit: marginLeft
        // is 1, left is 2, marginRight is 4 and right is 8. For example, marginLeft == 0 and right
        // == 0 gives 9, which has two bits set.
        val bounds = sticker.bounds
        var mask = 0
        if (bounds.marginLeft == 0) mask = mask or 1
        if (bounds.left == 0) mask = mask or 2
        if (bounds.marginRight == 0) mask = mask or 4
        if (bounds.right == 0) mask = mask or 8
        return mask
    }

    /** Positions a sticker inside the parent rectangle using aspect ratio-driven logic */
    fun positionLayer(
        sticker: ShapeSticker,
        parentRect: RectF,
        stickerRect: RectF,
        marginX: Float,
        red: Float, green: Float, blue: Float,
        shouldMove: Boolean = false
    ) {
        // The number of set bits picks the branch below, and the exact mask picks the case within
        // that branch, so each of the 16 masks maps to exactly one layout.
        val edgeMask = getEdgeMask(sticker)
        val edgeCount = Integer.bitCount(edgeMask)
        val halfMargin = marginX / 2
        val shape = sticker.getShape()

        // Clears the lines whenever shouldMove is set, even if the shape is disabled. In that case
        // the lines are not rebuilt afterwards.
        if (shouldMove && shape != null) shape.clearLines()

        // Lines are only rebuilt when a shape exists, is enabled and shouldMove is true. Otherwise
        // only the rectangle and the sticker's scale change.
        val jumpToCache = (shape != null && shape.isEnabled() && shouldMove)

        when (edgeCount) {

            1 -> { // One edge open
                when {
                    // The checks run in order, so with one bit set, a mask of 1, 4 or 8 matches
                    // here or below, and a mask of 2 falls through to the final else.
                    edgeMask and 1 == 1 -> { // Left edge
                        // The axis along the set bit loses halfMargin and the other axis loses the
                        // full marginX. For example, width 200 and marginX 20 give sx = 190 / 200
                        // = 0.95. The width and height must be nonzero, because 0 / 0 gives NaN.
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - marginX) / stickerRect.height()
                        // The horizontal pivot is parentRect.left and the vertical pivot is the
                        // rectangle's own centre, so the height shrinks by marginX / 2 at the top
                        // and at the bottom.
                        scaleRectAround(stickerRect, sx, sy, parentRect.left, stickerRect.centerY())
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 4 == 4 -> { // Right edge
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - marginX) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, parentRect.right, stickerRect.centerY())
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                        }
                    }
                    // Swaps the axes: the width loses the full margin around its centre, and the
                    // height loses halfMargin towards parentRect.bottom.
                    edgeMask and 8 == 8 -> { // Bottom edge
                        val sx = (stickerRect.width() - marginX) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, stickerRect.centerX(), parentRect.bottom)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                        }
                    }
                    else -> { // Top edge
                        val sx = (stickerRect.width() - marginX) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, stickerRect.centerX(), parentRect.top)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                }
            }

            // With two bits set, the masks tested are 5, 10, 3, 6 and 9, and the final else covers
            // mask 12.
            2 -> { // Two edges open
                when {
                    edgeMask and 5 == 5 -> { // Left and right
                        val sy = (stickerRect.height() - marginX) / stickerRect.height()
                        // A scale of 1 on x leaves the width untouched, so only the height shrinks
                        // by marginX, split evenly around its centre. The pivot's x value has no
                        // effect here.
                        scaleRectAround(stickerRect, 1f, sy, parentRect.centerX(), stickerRect.centerY())
                        sticker.setScaleX(1f)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 10 == 10 -> { // Top and bottom
                        val sx = (stickerRect.width() - marginX) / stickerRect.width()
                        scaleRectAround(stickerRect, sx, 1f, stickerRect.centerX(), parentRect.centerY())
                        sticker.setScaleX(sx)
                        sticker.setScaleY(1f)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 3 == 3 -> { // Left and top
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        // Both axes lose halfMargin towards the parent corner at (left, top). For
                        // example, a 200 by 100 rectangle with marginX 20 becomes 190 by 90.
                        scaleRectAround(stickerRect, sx, sy, parentRect.left, parentRect.top)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 6 == 6 -> { // Top and right
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, parentRect.right, parentRect.top)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 9 == 9 -> { // Left and bottom
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, parentRect.left, parentRect.bottom)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    else -> { // Right and bottom
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, sx, sy, parentRect.right, parentRect.bottom)
                        sticker.setScaleX(sx)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                        }
                    }
                }
            }

            // With three bits set, masks 7, 13 and 11 are tested, and the final else covers mask
            // 14. Each case rebuilds the single line whose bit is missing.
            3 -> { // Three edges open
                when {
                    // Only the height shrinks, by halfMargin towards parentRect.top. With an x
                    // scale of 1, centerX as the pivot has no effect.
                    edgeMask and 7 == 7 -> { // Left, top, right
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, 1f, sy, parentRect.centerX(), parentRect.top)
                        sticker.setScaleX(1f)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    edgeMask and 13 == 13 -> { // Left, right, bottom
                        val sy = (stickerRect.height() - halfMargin) / stickerRect.height()
                        scaleRectAround(stickerRect, 1f, sy, parentRect.centerX(), parentRect.bottom)
                        sticker.setScaleX(1f)
                        sticker.setScaleY(sy)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                        }
                    }
                    edgeMask and 11 == 11 -> { // Left, top, bottom
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        scaleRectAround(stickerRect, sx, 1f, parentRect.left, parentRect.centerY())
                        sticker.setScaleX(sx)
                        sticker.setScaleY(1f)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                        }
                    }
                    else -> { // Right, top, bottom
                        val sx = (stickerRect.width() - halfMargin) / stickerRect.width()
                        scaleRectAround(stickerRect, sx, 1f, parentRect.right, parentRect.centerY())
                        sticker.setScaleX(sx)
                        sticker.setScaleY(1f)
                        if (jumpToCache) {
                            updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                        }
                    }
                }
            }

            else -> { // No edges or all four edges open
                // Covers masks 0 and 15. Both axes lose the full marginX around the rectangle's
                // own centre, so the parent rectangle is not used at all.
                val sx = (stickerRect.width() - marginX) / stickerRect.width()
                val sy = (stickerRect.height() - marginX) / stickerRect.height()
                scaleRectAround(stickerRect, sx, sy, stickerRect.centerX(), stickerRect.centerY())
                sticker.setScaleX(sx)
                sticker.setScaleY(sy)
                // All four lines are rebuilt, one for each side of the scaled rectangle.
                if (jumpToCache) {
                    updateCachedLayer(shape, 1, sticker.id, stickerRect.left, stickerRect.top, stickerRect.left, stickerRect.bottom, red, green, blue)
                    updateCachedLayer(shape, 2, sticker.id, stickerRect.left, stickerRect.top, stickerRect.right, stickerRect.top, red, green, blue)
                    updateCachedLayer(shape, 4, sticker.id, stickerRect.right, stickerRect.top, stickerRect.right, stickerRect.bottom, red, green, blue)
                    updateCachedLayer(shape, 8, sticker.id, stickerRect.left, stickerRect.bottom, stickerRect.right, stickerRect.bottom, red, green, blue)
                }
            }
        }
    }

    /** Scales a RectF from a pivot point */
    fun scaleRectAround(
        rect: RectF,
        scaleX: Float,
        scaleY: Float,
        pivotX: Float,
        pivotY: Float
    ) {
        // Only the left/top offset from the pivot is scaled, and the size is reapplied from that
        // corner. For example, rect (10, 0, 210, 100) with scale 0.95 and pivot (0, 0) becomes
        // left 9.5 and right 9.5 + 190 = 199.5.
        val dx = rect.left - pivotX
        val dy = rect.top - pivotY
        // The width and height are read before any field is written. After left or top changes,
        // width() and height() would return different values.
        val w = rect.width()
        val h = rect.height()
        rect.left = pivotX + dx * scaleX
        rect.top = pivotY + dy * scaleY
        // Uses the new left and top just assigned above, so these two lines must stay after the
        // first two assignments.
        rect.right = rect.left + w * scaleX
        rect.bottom = rect.top + h * scaleY
    }
}
