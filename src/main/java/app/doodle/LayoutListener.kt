package app.doodle

import app.layer.view.CollageLayout
import sticker.Sticker

/** Told when the selected layer of a canvas changes. */
interface LayoutListener {
    fun onLayoutChanged(layout: CollageLayout, layer: Sticker?)

    fun onSelectionChanged(previous: Sticker?, current: Sticker?) {}
}
