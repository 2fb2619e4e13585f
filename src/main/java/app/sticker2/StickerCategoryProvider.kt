package app.sticker2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import sticker.repo.StickerRepository
import com.fenvaro.camera.makeup.domain.data.StickerCategory

/**
 * 贴纸类别提供器
 */
class StickerCategoryProvider(private val stickerRepository: StickerRepository) {

    /**
     * Re-emits on every category change in the repository (the camera's, with each category's synced
     * name as its label), copying each entity field by field and keeping list order.
     */
    fun getCategories(): Flow<List<StickerCategory>> =
        stickerRepository.observeCategories().map { list ->
            list.map { entity ->
                StickerCategory(entity)
            }
        }
}
