package model

/** A cell of the makeup editor's background grid: the add button, a picked picture or an outline preset. */
abstract class StickerItem : MakeupItem

object AddStickerItem : StickerItem()

data class LocalStickerItem(val path: String) : StickerItem()

data class RemoteStickerItem(val id: Int, val url: Any?, val path: String, val outline: Outline?) : StickerItem() {
    /** The outline's colour (0-255), width and blur. */
    data class Outline(val red: Int, val green: Int, val blue: Int, val width: Int, val blur: Int)
}
