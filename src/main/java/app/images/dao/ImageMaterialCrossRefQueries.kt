package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageMaterialCrossRefEntity

/** Links between images and materials. Implemented by the hand-written DAO of the AI image database. */
interface ImageMaterialCrossRefQueries {
    suspend fun insert(entities: List<AiImageMaterialCrossRefEntity>)
    suspend fun deleteByImageIds(imageIds: List<Long>)
}
