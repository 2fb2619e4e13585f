package home

import sticker.StickerGroup

/**
 * The camera home's host hook: a sticker group picked in the camera opens in the sticker shop.
 */
interface ComponentHolder {
    fun openStickerGroup(item: StickerGroup)
}
