package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity
import com.fenvaro.ai.images.data.model.Material
import kotlinx.coroutines.flow.Flow

/** Style materials. Implemented by the hand-written DAO of the AI image database. */
interface MaterialQueries {
    suspend fun insertMaterials(materials: List<AiImageMaterialEntity>): List<Long>
    suspend fun deleteByIdentities(identities: List<Long>)
    suspend fun queryIdMapByIdentities(identities: List<Long>): Map<Long, Long>
    suspend fun getAllIdentities(): List<Long>
    fun observeMaterialsForImage(imageId: Long): Flow<List<Material>>
}
