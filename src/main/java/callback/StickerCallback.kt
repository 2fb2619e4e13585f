package callback

import sticker.StickerItem

/** Receives the sticker tapped in a sticker grid, with its position. */
interface StickerCallback {
    fun onStickerClick(sticker: StickerItem?, position: Int)
}
