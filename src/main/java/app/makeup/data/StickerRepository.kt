/*
 * Wraps StickerDao for sticker and category data. The observe methods return DAO flows with null
 * emissions filtered out, while the suspend methods do one-shot reads and writes. observeStickers
 * and observeAll both read the same all-beans query.
 */
package app.makeup.data

import app.makeup.dao.StickerDao
import app.makeup.entities.StickerEntity
import com.fenvaro.camera.makeup.data.entities.StickerCategoryEntity
import kotlinx.coroutines.flow.filterNotNull

class StickerRepository(private val stickerDao: StickerDao) {

    fun observeCategories() = stickerDao.observeCategories()

    suspend fun loadStickers(category: String) = stickerDao.getCategoryByName(category)

    fun observeStickers() = stickerDao.observeAllBeans().filterNotNull()

    fun observeRecent() = stickerDao.observeTopBeans().filterNotNull()

    fun observeAll() = stickerDao.observeAllBeans().filterNotNull()

    fun observeEnabled() = stickerDao.observeDownloadedBeans().filterNotNull()

    /**
     * Loads every sticker, filters by categoryName in memory, then deletes the matches in one
     * call. If nothing matches, an empty list is passed.
     */
    suspend fun removeStickersByCategory(category: String) =
        stickerDao.deleteBeans(stickerDao.getAllBeans().filter { it.categoryName == category })

    fun observeCategory(category: String) = stickerDao.observeBeansByCategory(category).filterNotNull()

    suspend fun loadSticker(id: Int) = stickerDao.getBeanById(id)

    /**
     * The single category is wrapped in a list to reuse the batch insert.
     */
    suspend fun insertCategory(category: StickerCategoryEntity) {
        stickerDao.insertCategories(listOf(category))
    }

    suspend fun saveSticker(sticker: StickerEntity) {
        // Goes through the DAO's update call, not its insert, unlike insertStickers below.
        stickerDao.updateBean(sticker)
    }

    suspend fun insertStickers(stickers: List<StickerEntity>) {
        stickerDao.insertBeans(stickers)
    }
}
