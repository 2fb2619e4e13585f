package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageNewTagEntity

/** "New" tags of images. Implemented by the hand-written DAO of the AI image database. */
interface ImageStore {
    suspend fun insert(tags: List<AiImageNewTagEntity>)
    suspend fun deleteAll()
    suspend fun getImageIds(): List<Long>
    suspend fun deleteByImageId(imageId: Long)
}
