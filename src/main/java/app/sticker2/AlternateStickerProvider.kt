/*
 * Turns every emission of the repository's full sticker list into display stickers, mapping each
 * entity with the app configuration and context.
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
 * 备选贴纸提供器
 */
class AlternateStickerProvider(
    private val stickerRepository: StickerRepository,
    private val appConfigures: AppConfigures,
    private val context: Context
) {

    /**
     * Each emission keeps the repository list's order and length; an empty list maps to an empty
     * list.
     */
    fun getAlternateItems(): Flow<List<Sticker>> =
        stickerRepository.observeAll().map { entities ->
            entities.map { StickerMapper.toSticker(it, appConfigures, context) }
        }
}
