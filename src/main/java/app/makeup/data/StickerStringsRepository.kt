package app.makeup.data

import app.makeup.dao.StickerStringsDao

/**
 * A read-only wrapper that exposes only the strings stream from the DAO.
 */
class StickerStringsRepository(private val stickerStringsDao: StickerStringsDao) {

    fun observeStrings() = stickerStringsDao.observeStrings()
}
