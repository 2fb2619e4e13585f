/*
 * Add and remove callbacks default to no-ops; only update, which may receive null, must be
 * implemented.
 */
package app.doodle

import sticker.Sticker

interface LayerListener {
    fun onLayerAdded(layer: Sticker) {}

    fun onLayerRemoved(layer: Sticker) {}

    fun onLayerUpdated(layer: Sticker?)
}
