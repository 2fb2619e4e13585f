/*
 * Builds three StateFlows for an editor screen from two repositories: one random look, a window of
 * up to six downloaded looks, and one random filter with its list index. Each chain maps
 * repository data through the private Flow extensions below, runs its upstream work on
 * Dispatchers.IO, and is shared eagerly in viewModelScope, so collection starts at construction.
 * Only lookItems depends on refreshTrigger; looks and filters pick again only when their
 * repository flows emit.
 */
package app.beauty.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.camera.beauty.editor.data.FilterItem
import com.fenvaro.camera.beauty.editor.data.LookItem
import app.media.DownloadState
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import model.FilterData
import makeup.model.LookCategory
import model.LookData
import app.makeup.data.FilterDataRepository
import app.makeup.data.LookDataRepository

internal class EditorViewModel(
    lookDataRepository: LookDataRepository,
    filterDataRepository: FilterDataRepository,
) : ViewModel() {
    /**
     * Holds the current time at construction; MutableStateFlow skips equal values, so assigning
     * the same timestamp again does not re-pick the window.
     */
    val refreshTrigger = MutableStateFlow(System.currentTimeMillis())

    /**
     * Stays null until the first category list arrives, and also when no category holds any look.
     */
    val looks = lookDataRepository.categories()
        .flattenLooks()
        .randomLook()
        .lookItem()
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // A random run of six downloaded looks, picked again whenever the trigger changes
    val lookItems = combine(
        refreshTrigger,
        lookDataRepository.categories()
            .lookCategory()
            .downloadedLooks()
    ) { _, list ->
        if (list.size >= 6) {
            // The upper bound is exclusive, so the start runs from 0 to size minus 6; for example,
            // with 8 looks the start is 0, 1 or 2, and the slice end never passes 8.
            val index = Random(System.nanoTime()).nextInt(0, list.size - 6 + 1)
            list.subList(index, index + 6)
        } else {
            // With fewer than six downloaded looks, all of them are shown in repository order.
            list
        }
    }.lookItemList()
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Stays null until the filter list arrives, and also for an empty list.
     */
    val filters = filterDataRepository.filterItems()
        .randomLookPair()
        .filterItem()
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private fun Flow<List<LookCategory>>.flattenLooks(): Flow<List<LookData>> {
        return map { list ->
            list.flatMap { it.items() }
        }
    }

    private fun Flow<List<LookData>>.randomLook(): Flow<LookData?> {
        return map { list ->
            if (list.isNotEmpty()) {
                // A new Random seeded with nanoTime is made on each emission.
                val index = Random(System.nanoTime()).nextInt(0, list.size)
                list[index]
            } else {
                null
            }
        }
    }

    private fun Flow<LookData?>.lookItem(): Flow<LookItem?> {
        return map { lookItem ->
            lookItem?.let {
                LookItem(
                    it.id(),
                    it.name(),
                    it.thumbnail(),
                    it.path(),
                    it.icon(),
                    it.tag(),
                    it.group()
                )
            }
        }
    }

    /**
     * Produces the same flattened list as flattenLooks, built with a mutable list.
     */
    private fun Flow<List<LookCategory>>.lookCategory(): Flow<List<LookData>> {
        return map { list ->
            val items = mutableListOf<LookData>()
            list.forEach { items.addAll(it.items()) }
            items
        }
    }

    private fun Flow<List<LookData>>.downloadedLooks(): Flow<List<LookData>> {
        return map { list ->
            list.filter {
                // A look with no download info yields a null state and is dropped; only local or
                // downloaded looks pass.
                val state = it.downloadInfo()?.state()
                (
                        state == DownloadState.STATE_LOCAL ||
                                state == DownloadState.STATE_DOWNLOADED
                        )
            }
        }
    }

    private fun Flow<List<LookData>>.lookItemList(): Flow<List<LookItem>> {
        return map { list ->
            list.map {
                LookItem(
                    it.id(),
                    it.name(),
                    it.thumbnail(),
                    it.path(),
                    it.icon(),
                    it.tag(),
                    it.group()
                )
            }
        }
    }

    private fun Flow<List<FilterData>>.randomLookPair(): Flow<Pair<FilterData, Int>?> {
        return map { items ->
            if (items.isNotEmpty()) {
                val index = Random(System.nanoTime()).nextInt(0, items.size)
                // The index is the position in the full filter list and is passed on as the third
                // FilterItem argument.
                Pair(items[index], index)
            } else {
                null
            }
        }
    }

    private fun Flow<Pair<FilterData, Int>?>.filterItem(): Flow<FilterItem?> {
        return map { pair ->
            pair?.let {
                FilterItem(
                    it.first.name(),
                    it.first.path(),
                    it.second
                )
            }
        }
    }

    companion object
}
