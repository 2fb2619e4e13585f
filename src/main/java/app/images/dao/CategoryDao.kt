package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.Image
import kotlinx.coroutines.flow.Flow

/** Categories with their images and slots. Implemented by the hand-written DAO of the AI image database. */
interface CategoryDao {
    fun getCategoriesWithImages(maxRank: Int): Flow<Map<Category, List<Image>>>
    suspend fun insertCategories(categories: List<AiImageCategoryEntity>)
    fun getCategoriesWithSlots(
        count: Int,
        type1Count: Int,
        type2Count: Int,
        excludeCategoryIdentities: List<Long>,
    ): Flow<List<Category>>
    fun getOtherCategoryIds(
        imageId: Long,
        limit: Int,
        identity: Long,
    ): Flow<List<Long>>
    suspend fun deleteByIdentities(identities: List<Long>)
    suspend fun getAllIdentities(): List<Long>
    fun getAllCategories(): Flow<List<Category>>
    suspend fun getIdentityMap(identities: List<Long>): Map<Long, Long>
}
