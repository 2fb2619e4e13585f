/*
 * Writes the corners as x, y pairs into pts in the order top-left, top-right, bottom-right,
 * bottom-left.
 */
package sticker2

import android.graphics.RectF

internal fun RectF.rectToPoints(pts: FloatArray) {
    pts[0] = left
    pts[1] = top
    pts[2] = right
    pts[3] = top
    pts[4] = right
    pts[5] = bottom
    pts[6] = left
    pts[7] = bottom
}
