package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageCategoryCrossRefEntity

/** Links between images and categories. Implemented by the hand-written DAO of the AI image database. */
interface ImageCategoryCrossRefQueries {
    suspend fun insertCrossRefs(entities: List<AiImageCategoryCrossRefEntity>)
    suspend fun deleteByCategoryIds(categoryIds: List<Long>)
    suspend fun findOtherCategoryId(imageId: Long, targetCategoryId: Long): Long
}
