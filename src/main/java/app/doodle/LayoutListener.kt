package app.doodle

import app.layer.view.Layout2
import sticker.Sticker

/** Told when the selected layer of a canvas changes. */
interface LayoutListener {
    fun onLayoutChanged(layout: Layout2, layer: Sticker?)

    fun onSelectionChanged(previous: Sticker?, current: Sticker?) {}
}
