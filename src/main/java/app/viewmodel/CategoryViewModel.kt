/*
 * Implements StickerRepository over the shared database. Sticker queries pass straight to one
 * sticker store. A download writes the row and then queues a uniquely named WorkManager job. The
 * makeup half keeps its own state flows beside the makeup table; the selected index lives only in
 * memory and starts at -1.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.download.StickerDownloadWork
import app.makeup.data.StickerStringsRepository
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import model.MakeupCombinationGroup
import app.makeup.MakeupSelection
import kotlinx.coroutines.flow.StateFlow
import entity.MakeupCustomEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import makeup.MakeupItem
import org.json.JSONObject
import sticker.repo.AppPreferences
import sticker.repo.StickerRepository as StickerStore
import sticker.repo.StickerSettings

/**
 * The camera's sticker catalogue (the rows the config sync stores): "latest" is every sticker, newest
 * first, "hot" the most used, "my" the downloaded ones. A download marks the row and queues its work.
 * For the beauty panel's makeup tab: its categories (none is loaded: nothing in the tree reads the
 * makeup category config) and the saved combinations, rows of the makeup table's custom entities.
 * For the makeup panel: the combination groups and the saved makeups of the makeup table.
 */
class CategoryViewModel(application: Application) : AndroidViewModel(application), StickerRepository {
    /**
     * AppPreferences is initialised before the store is built; the store gets its settings from a
     * lambda that makes a new StickerSettings.
     */
    private val store: StickerStore = ConfigFileAnalysisWorkFactory.database(application).let { db ->
        AppPreferences.init(application)
        StickerStore(db.getStickerDao(), StickerStringsRepository(db.getJsonDao())) { StickerSettings() }
    }

    override fun stickerCategories() = store.observeCategories()

    override suspend fun updateCategory(category: com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory) =
        store.updateCategory(category)

    override fun latestStickers() = store.observeStickers()

    override fun myStickers() = store.observeAllBundles()

    override fun hotStickers() = store.observeStickerNames()

    override fun stickersForCategory(category: String) = store.observeBundlesInCategory(category)

    override suspend fun download(sticker: StickerBean) {
        // The row is written before the work is queued. Under KEEP, asking again while that
        // sticker's work is pending or running keeps the existing job.
        store.updateBundle(sticker)
        WorkManager.getInstance(getApplication()).enqueueUniqueWork(
            StickerDownloadWork.workName(sticker), ExistingWorkPolicy.KEEP, StickerDownloadWork.request(sticker)
        )
    }

    private val makeupCategories = MutableStateFlow<List<MakeupItem>>(emptyList())

    override fun categoryListFlow(): Flow<List<MakeupItem>> = makeupCategories

    override fun refresh() {
        makeupCategories.value = makeupCategories.value.toList()
    }

    override fun applyCombinations(params: Map<String, Any>) {
        val dao = ConfigFileAnalysisWorkFactory.database(getApplication()).getMakeupDao()
        viewModelScope.launch {
            // The new id is one past the largest stored custom id, or 1 when there is none; with
            // ids 1–3 saved, the new row is 4, named custom_4.
            val id = (dao.getMaxCustomId() ?: 0) + 1
            dao.upsertCustom(MakeupCustomEntity(id, "custom_$id", JSONObject(params).toString()))
        }
    }

    private val makeupDao = ConfigFileAnalysisWorkFactory.database(application).getMakeupDao()
    private val selectedIndex = MutableStateFlow(-1)

    /**
     * Eager sharing collects from construction, so value holds the latest rows without
     * subscribers; it is empty until the first query result arrives.
     */
    override val customListFlow = makeupDao.observeCustomEntities().map { rows ->
        rows.map { MakeupCustomBean(it.name, MakeupSelection.readValues(it.customParamsJson)) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override val customEnabledFlow = customListFlow.map { it.isNotEmpty() }

    override val selectedIndexFlow: StateFlow<Int> = selectedIndex

    override suspend fun loadSelection(key: String): Pair<MakeupSelection, Int>? =
        MakeupCombinationGroup.observe(getApplication()).first().flatMap { it.items }.withIndex()
            .firstOrNull { it.value.key == key }?.let { it.value to it.index }

    override fun clearSelection() {
        selectedIndex.value = -1
    }

    override fun saveSticker(bean: MakeupCustomBean) {
        // Matches by name in the current saved list. A missing name sets -1, the same as cleared;
        // with duplicate names, the first one wins.
        selectedIndex.value = customListFlow.value.indexOfFirst { it.name == bean.name }
    }
}
