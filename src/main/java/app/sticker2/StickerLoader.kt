/*
 * Loads a sticker by id as a StickerBean, or returns null when the repository has none.
 */
package app.sticker2

import android.content.Context
import app.editor.bean.StickerBean
import app.makeup.data.StickerRepository
import app.makeup.mapper.StickerMapper
import app.media.AppConfigures

class StickerLoader(
    private val stickerRepository: StickerRepository,
    private val appConfigures: AppConfigures,
    private val context: Context
) {
    suspend fun loadSticker(id: String): StickerBean? {
        // The id must parse as an Int; a string such as "12a" makes toInt throw.
        return stickerRepository.loadSticker(id.toInt())?.let { StickerMapper.toStickerBean(it, appConfigures, context) }
    }
}
