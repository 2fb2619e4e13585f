/*
 * Builds a StickerItem from template sticker params. The constructor takes the id, download type
 * and file name, and the setters then copy over the svg flag, type, thumbnail path and local path.
 */
package app.collage

import com.fenvaro.collage.template.data.model.CollageTemplateStickerParams
import sticker.StickerItem

/**
 * 适配 CollageTemplateStickerParams 与 StickerItem
 */
fun CollageTemplateStickerParams.toDownloadItem(): StickerItem {
    val stickerItem = StickerItem(
        id,
        downloadType,
        fileName
    )
    stickerItem.setSvg(isSvg)
    stickerItem.setType(type)
    stickerItem.setThumbPath(thumbPath)
    stickerItem.setLocalPath(localPath)
    return stickerItem
}
