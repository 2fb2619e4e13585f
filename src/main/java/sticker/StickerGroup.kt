package sticker

/**
 * A sticker group of the shop, named by the file that holds it.
 */
data class StickerGroup(val fileName: String)
