/*
 * Saves stickers to the repository with download progress and state reset to zero.
 */
package app.sticker2

import model.Sticker
import model.StickerMapper
import app.makeup.data.StickerRepository

/**
 * 贴纸更新器
 */
class StickerUpdater(private val stickerRepository: StickerRepository) {
    suspend fun saveStickers(stickers: Array<Sticker>) {
        // copy leaves the caller's stickers untouched.
        val entities = stickers.map { StickerMapper.toEntity(it.copy(downloadProgress = 0, downloadState = 0)) }
        stickerRepository.insertStickers(entities)
    }
}
