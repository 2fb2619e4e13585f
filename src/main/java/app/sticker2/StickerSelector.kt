/*
 * Picks a mixed, shuffled set of stickers once, then keeps that same set across later repository
 * emissions, holding the current picks in selectedStickers.
 */
package app.sticker2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import app.makeup.entities.StickerEntity
import model.Sticker
import model.StickerMapper
import android.content.Context
import app.media.AppConfigures
import app.makeup.data.StickerRepository

/**
 * 贴纸选择器
 */
class StickerSelector(
    private val stickerRepository: StickerRepository,
    private val appConfigures: AppConfigures,
    private val context: Context
) {
    /**
     * Shared by every flow returned from observeStickers.
     */
    private val selectedStickers = mutableListOf<StickerEntity>()

    fun observeStickers(): Flow<List<Sticker>> {
        return stickerRepository.observeStickers()
            .combine(stickerRepository.observeEnabled()) { stickers, disabled ->
                val list = mutableListOf<StickerEntity>()
                // If either list is empty, the selection becomes empty and is rebuilt fresh on the
                // next non-empty emission.
                if (stickers.isNotEmpty() && disabled.isNotEmpty()) {
                    if (selectedStickers.isEmpty()) {
                        val filter = stickers.filterNot { it.isDownloaded }
                        // Example: 15 non-downloaded stickers and 4 from the second list give the
                        // first 10 plus all 4, shuffled into 14.
                        list += if (filter.size > 10) filter.subList(0, 10) else filter
                        list.addAll(if (disabled.size > 10) disabled.shuffled().subList(0, 10) else disabled)
                        //随机
                        list.shuffle()
                    } else {
                        // On an id clash the second list's entity wins; picks whose id has
                        // vanished are dropped.
                        val merged = (stickers + disabled)
                            .associateBy { it.id }
                        selectedStickers.mapNotNullTo(list) { merged[it.id] }
                    }
                }
                selectedStickers.clear()
                selectedStickers.addAll(list)
                list.map { StickerMapper.toSticker(it, appConfigures, context) }
            }
    }
}
