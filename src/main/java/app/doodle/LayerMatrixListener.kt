/*
 * Implementers must draw a layer with a matrix; transform notification is optional.
 */
package app.doodle

import android.graphics.Matrix
import sticker.Sticker

interface LayerMatrixListener {
    fun onLayerTransformed(layer: Sticker, matrix: Matrix) {}

    fun drawLayer(layer: Sticker, matrix: Matrix)
}
