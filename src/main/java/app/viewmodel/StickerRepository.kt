package app.viewmodel

import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import kotlinx.coroutines.flow.Flow
import makeup.MakeupItem

/**
 * What the camera's sticker panel reads and writes: the categories and the stickers of each tab; and
 * the beauty panel's makeup tab: its categories, and the user's saved combinations.
 */
interface StickerRepository {
    fun stickerCategories(): Flow<List<StickerCategory>>

    suspend fun updateCategory(category: StickerCategory)

    fun latestStickers(): Flow<List<StickerBean>>

    fun myStickers(): Flow<List<StickerBean>>

    fun hotStickers(): Flow<List<StickerBean>>

    fun stickersForCategory(category: String): Flow<List<StickerBean>>

    suspend fun download(sticker: StickerBean)

    fun categoryListFlow(): Flow<List<MakeupItem>>

    /** Loads the makeup categories again. */
    fun refresh()

    /** Keeps [params] (makeup values) as the user's combination. */
    fun applyCombinations(params: Map<String, Any>)
}
