package app.viewmodel

import app.makeup.MakeupSelection
import com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import makeup.MakeupItem

/**
 * What the camera's sticker panel reads and writes: the categories and the stickers of each tab; the
 * beauty panel's makeup tab: its categories, and the user's saved combinations; and the makeup panel:
 * its combinations and the user's saved makeups.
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

    /** The makeup panel's saved makeups, whether there are any, and the index of the one picked (-1: none). */
    val customListFlow: Flow<List<MakeupCustomBean>>

    val customEnabledFlow: Flow<Boolean>

    val selectedIndexFlow: StateFlow<Int>

    /** The makeup combination keyed [key] and its place in the panel's list, null when there is none. */
    suspend fun loadSelection(key: String): Pair<MakeupSelection, Int>?

    fun clearSelection()

    /** Records [bean] as the saved makeup picked. */
    fun saveSticker(bean: MakeupCustomBean)
}
