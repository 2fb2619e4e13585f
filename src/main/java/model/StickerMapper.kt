/*
 * Converts in both directions between the camera's stored sticker rows and the Sticker model that
 * the editor's sticker grid uses.
 */
package model

import android.content.Context
import app.media.AppConfigures
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import java.io.File

/** Row of the camera's sticker table ↔ [Sticker]: icon from the host's bundle CDN, bundle under files/sticker. */
object StickerMapper {
    /**
     * The path is always files/sticker/<bundleName>, whatever the download state, so "a.bundle"
     * gives <filesDir>/sticker/a.bundle. The thumbnail joins the configured base URL, "sticker/"
     * and iconPath.
     */
    fun toSticker(bean: StickerBean, appConfigures: AppConfigures, context: Context) = Sticker(
        id = bean.stickerId.toString(),
        key = bean.bundleName,
        categoryId = bean.categoryName,
        type = bean.bundleType,
        path = File(File(context.filesDir, "sticker"), bean.bundleName).path,
        icon = bean.iconPath,
        thumbnail = appConfigures.getBaseUrl() + "sticker/" + bean.iconPath,
        isPro = bean.isPro,
        isNew = bean.isNewOrUpdate,
        order = bean.innerOrder,
        downloadState = bean.downloadStatus,
    )

    /**
     * id.toInt() throws NumberFormatException for a non-numeric id. Path, thumbnail and
     * downloadProgress are not stored here; toSticker rebuilds the first two from the bundle name
     * and icon.
     */
    fun toEntity(sticker: Sticker) = StickerBean(
        sticker.id.toInt(), sticker.categoryId, sticker.type, sticker.key, sticker.icon, sticker.isPro, sticker.order
    ).apply {
        downloadStatus = sticker.downloadState
        isNewOrUpdate = sticker.isNew
    }
}
