package app.makeup.data

import app.jsonstring.JsonStringDao

/**
 * A read-only wrapper that exposes only the strings stream from the DAO.
 */
class StickerStringsRepository(private val stickerStringsDao: JsonStringDao) {

    fun observeStrings() = stickerStringsDao.observeAll()
}
