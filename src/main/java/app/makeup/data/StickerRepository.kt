package app.makeup.data

import app.makeup.dao.StickerDao
import app.makeup.entities.StickerEntity
import com.fenvaro.camera.makeup.data.entities.StickerCategoryEntity

/**
 * Every call goes straight to the DAO. This class adds no caching, threading or checks, so empty
 * or duplicate input behaves exactly as the DAO handles it.
 */
class StickerRepository(private val stickerDao: StickerDao) {

    fun observeCategories() = stickerDao.observeCategories()

    suspend fun loadStickers(category: String) = stickerDao.loadStickers(category)

    fun observeStickers() = stickerDao.observeStickers()

    fun observeRecent() = stickerDao.observeRecent()

    fun observeAll() = stickerDao.observeAll()

    fun observeEnabled() = stickerDao.observeEnabled()

    suspend fun removeStickersByCategory(category: String) =
        stickerDao.removeStickersByCategory(category)

    fun observeCategory(category: String) = stickerDao.observeCategory(category)

    suspend fun loadSticker(id: Int) = stickerDao.loadSticker(id)

    suspend fun insertCategory(category: StickerCategoryEntity) {
        stickerDao.insertCategory(category)
    }

    suspend fun saveSticker(sticker: StickerEntity) {
        stickerDao.saveSticker(sticker)
    }

    /**
     * The whole list goes to the DAO in a single call, not one call per sticker.
     */
    suspend fun insertStickers(stickers: List<StickerEntity>) {
        stickerDao.insertStickers(stickers)
    }
}
