/*
 * Maps each emission of the repository's recent stickers into display stickers using the app
 * configuration and context.
 */
package app.sticker2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.Sticker
import model.StickerMapper
import android.content.Context
import app.media.AppConfigures
import app.makeup.data.StickerRepository

/**
 * 贴纸项提供器
 */
class StickerItemProvider(
    private val stickerRepository: StickerRepository,
    private val appConfigures: AppConfigures,
    private val context: Context
) {
    /**
     * Emits once per repository emission, keeping its order and length.
     */
    fun getStickerItems(): Flow<List<Sticker>> =
        stickerRepository.observeRecent().map { entities ->
            entities.map { StickerMapper.toSticker(it, appConfigures, context) }
        }
}
