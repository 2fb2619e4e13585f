/*
 * Writes a sticker category row on the IO dispatcher, taking the name, title, cover and order from
 * the incoming category.
 */
package app.sticker2

import app.makeup.data.StickerRepository
import com.fenvaro.camera.makeup.data.entities.StickerCategoryEntity
import com.fenvaro.camera.makeup.domain.data.StickerCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerCategorySaver(
    private val stickerRepository: StickerRepository
) {
    suspend fun saveCategory(category: StickerCategory) = withContext(Dispatchers.IO) {
        // Read before the insert so that the new row keeps the stored local state instead of
        // resetting it. The lookup is by category name.
        val old = stickerRepository.loadStickers(category.name)
        // The second value is taken over from the stored row
        val categoryEntity = StickerCategoryEntity(
            category.name,
            old.localState,
            category.title,
            category.cover,
            category.order
        )
        stickerRepository.insertCategory(categoryEntity)
    }
}
