package sticker

import app.sticker4.StickerItem as PanelSticker

/** The sticker panel's picks: a live sticker, or a picture sticker (with its position in the list). */
interface StickerPanelListener {
    fun addSticker(sticker: PanelSticker)
    fun onStickerSelected(sticker: StickerItem?, index: Int)
}
