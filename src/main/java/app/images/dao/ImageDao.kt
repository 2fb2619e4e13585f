package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageEntity
import com.fenvaro.ai.images.data.model.Image
import kotlinx.coroutines.flow.Flow

/** Catalogue images. Implemented by the hand-written DAO of the AI image database. */
interface ImageDao {
    suspend fun insertImages(images: List<AiImageEntity>): List<Long>
    suspend fun deleteImages(identities: List<Long>)
    fun getImageById(id: Long): Flow<Image?>
    suspend fun getAllIdentities(): List<Long>
    fun getImagesForCategory(categoryId: Long): Flow<List<Image>>
    suspend fun getIdentityMap(identities: List<Long>): Map<Long, Long>
}
