package model

/**
 * A sticker group: id (-1 for the custom entry), its icon path and its name; type 0 is a group
 * stored on this device, 1 a group of the shop server (icon from thumbUrl or the photo library URL).
 */
data class StickerGroup(val id: Long, val path: String?, val groupName: String) {
    var type: Int = 0
    var thumbUrl: String? = null

    /** Shop details: shown name, sticker count, icon and preview paths on the shop server. */
    var name: String? = null
    var count: Int = 0
    var iconPath: String? = null
    var previewPath: String? = null
    var isDownloaded: Boolean = false
}
