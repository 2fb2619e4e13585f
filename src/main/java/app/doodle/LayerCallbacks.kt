package app.doodle

import app.layer.view.CollageLayout
import sticker.Sticker

/**
 * What a canvas gives its layers: the guide flags a moved layer turns on, the canvas itself, its
 * aspect ratio and the centre a layer snaps to on each axis.
 */
interface LayerCallbacks {
    fun onLayerChanged(layer: Sticker, showGrid: Boolean, showVertical: Boolean, showHorizontal: Boolean)

    fun getLayout(): CollageLayout?

    fun getScale(): Float

    fun getStartHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float?

    fun getEndHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float?
}
