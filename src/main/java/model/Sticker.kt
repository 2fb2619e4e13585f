package model

/**
 * A catalogue sticker as the makeup editor's sticker grid shows it: a row of the camera's sticker table
 * ([StickerMapper]); [status] is its download state (0 not downloaded, 1 downloading, 2 downloaded), [path]
 * its bundle file.
 */
data class Sticker(
    val id: String,
    val key: String,
    val categoryId: String,
    val type: String,
    val path: String?,
    val icon: String,
    val thumbnail: String,
    val isPro: Boolean,
    val isNew: Boolean,
    val order: Int,
    val downloadState: Int,
    val downloadProgress: Int = 0,
) : MakeupItem {
    val status: Int get() = downloadState
}
