package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImageSlotEntity
import com.fenvaro.ai.images.data.model.Slot
import kotlinx.coroutines.flow.Flow

/** Photo slots of each image. Implemented by the hand-written DAO of the AI image database. */
interface ImageSlotQueries {
    suspend fun insertSlots(entities: List<AiImageSlotEntity>)
    suspend fun deleteSlotsByImageIds(imageIds: List<Long>)
    fun observeSlotsByImageId(imageId: Long): Flow<List<Slot>>
}
