package app.images.dao

import com.fenvaro.ai.images.data.local.entity.AiImagePresetEntity
import com.fenvaro.ai.images.data.model.Preset
import kotlinx.coroutines.flow.Flow

/** Presets of each image. Implemented by the hand-written DAO of the AI image database. */
interface ImagePresetQueries {
    suspend fun insertPresets(entities: List<AiImagePresetEntity>)
    fun observePresetsByImageId(imageId: Long): Flow<List<Preset>>
    fun observePreset(presetId: Long): Flow<Preset?>
    suspend fun deletePresetsByImageIds(imageIds: List<Long>)
}
