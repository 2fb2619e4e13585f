package app.makeup.data

import app.jsonstring.JsonStringDao
import entity.BundleNameEntry

/**
 * The sticker name strings of the DAO.
 */
class StickerStringsRepository(private val stickerStringsDao: JsonStringDao) {

    fun observeStrings() = stickerStringsDao.observeAll()

    suspend fun getStrings() = stickerStringsDao.getAll()

    /** Entries with a stored id replace that row; the others are added. */
    suspend fun saveStrings(strings: List<BundleNameEntry>) = stickerStringsDao.upsertAll(strings)

    suspend fun deleteStrings(strings: List<BundleNameEntry>) = stickerStringsDao.deleteAll(strings)
}
