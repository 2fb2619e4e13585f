/*
 * Adds each StickerItem it receives to the editor as a sticker layer, through the addStickerLayer
 * extension, passing the layout view model along.
 */
package com.fenvaro.photo.simple.collage.ui

import kotlinx.coroutines.flow.FlowCollector
import app.collage.render2.addStickerLayer
import sticker.StickerItem

internal class PreviewCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<StickerItem> {

    override suspend fun emit(value: StickerItem) {
        updateEditor(value)
    }

    private fun updateEditor(sticker: StickerItem) {
        val editor = activity.binding.editorView
        editor.addStickerLayer(activity.layoutViewModel, sticker)
    }
}
