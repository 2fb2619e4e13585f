package app.sticker.model

/** One cell of the custom sticker grid: a sticker file, or the add slot's icon. */
class StickerItem {
    var path: String? = null
    var iconId: Int = 0
    var isSelected: Boolean = false
}
