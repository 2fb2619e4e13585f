/*
 * Saves a sticker on the IO dispatcher, first replacing its data with the stored copy's data.
 */
package app.sticker2

import app.makeup.data.StickerRepository
import app.makeup.entity.StickerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerUpdater2(
    private val stickerRepository: StickerRepository
) {
    suspend fun updateSticker(sticker: StickerEntity?) = withContext(Dispatchers.IO) {
        // Any exception, including the cast failing on a null sticker, ends the call with nothing
        // saved.
        try {
            val sticker2 =
                stickerRepository.loadSticker((sticker as StickerEntity).id)
            sticker.data = sticker2.data
            stickerRepository.saveSticker(sticker)
        } catch (_: Exception) {
            // Errors are ignored.
        }
    }
}
