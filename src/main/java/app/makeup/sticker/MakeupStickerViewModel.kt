/*
 * Builds two state streams for the makeup sticker screen, each driven by a conflated timestamp
 * channel that callers tick through the two emit methods. The primary tick is combined with the
 * data source's groups, which are flattened into items, filtered to local or downloaded entries
 * and cut to a random run of six. The secondary tick reloads all sticker beans from the
 * repository. Both pipelines run on Dispatchers.Default and start when first collected, while the
 * tick states are collected eagerly from construction.
 */
package app.makeup.sticker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.collage5.CollageTemplateRepository
import app.makeup.data.MakeupDataSource
import app.makeup.sticker.model.MakeupSelection
import app.makeup.sticker.model.MakeupSelectionGroup
import app.makeup.sticker.state.DownloadState
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import sticker.repo.StickerRepository

class MakeupStickerViewModel(
    application: Application,
    makeupDataSource: MakeupDataSource,
    stickerRepository: StickerRepository
) : AndroidViewModel(application) {

    var loaded = false

    /**
     * Conflated, so only the newest unread timestamp is kept and trySend never fails for lack of
     * space; downstream uses the value only as a tick.
     */
    private val primaryTrigger: Channel<Long> = Channel(Channel.CONFLATED)

    private val secondaryTrigger: Channel<Long> = Channel(Channel.CONFLATED)

    private val stickerRepository: StickerRepository = stickerRepository

    /**
     * Seeded with the creation time, so delayedState gets a first tick without any call; being a
     * StateFlow, it drops a timestamp equal to the previous one.
     */
    private val primaryState: StateFlow<Long> = primaryTrigger
        .receiveAsFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = System.currentTimeMillis(),
        )

    private val secondaryState: StateFlow<Long> = secondaryTrigger
        .receiveAsFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = System.currentTimeMillis(),
        )

    /**
     * Holds an empty list until first collected; after that each new secondary tick, including the
     * seeded one, replaces it with a fresh getAllBeans result.
     */
    val filteredState: StateFlow<Any?> = DelayedSampleFlow(secondaryState, this)
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList<Any?>())

    val delayedState: StateFlow<List<MakeupSelection>> = combine(
        primaryState,
        makeupDataSource
            .observeGroups()
            .flattenItems()
            .filterDownloaded()
    ) { _, windowList ->
        // Pick a random run of six consecutive items
        if (windowList.size >= 6) {
            // For 10 items the start is drawn from 0 to 4, so the last possible window covers
            // indices 4 to 9.
            val index = Random(System.nanoTime()).nextInt(0, windowList.size - 6 + 1)
            windowList.subList(index, index + 6)
        } else {
            // Fewer than six items, including none, pass through whole and in order.
            windowList
        }
    }.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val makeupHelper: CollageTemplateRepository = CollageTemplateRepository.getInstance(application)

    /**
     * Schedules a reload for filteredState; rapid calls collapse into the latest timestamp.
     */
    fun emitSecondaryTimestamp() {
        viewModelScope.launch {
            secondaryTrigger.trySend(System.currentTimeMillis())
        }
    }

    /**
     * Asks delayedState to draw a new six-item window from the current data.
     */
    fun emitPrimaryTimestamp() {
        viewModelScope.launch {
            primaryTrigger.trySend(System.currentTimeMillis())
        }
    }

    /**
     * Turns each emitted group list into one list of their items, keeping group order.
     */
    private class ItemsFlatteningFlow(val upstream: Flow<List<MakeupSelectionGroup>>) : Flow<List<MakeupSelection>> {

        override suspend fun collect(collector: FlowCollector<List<MakeupSelection>>) {
            upstream.collect(ItemsFlatteningCollector(collector))
        }

        private class ItemsFlatteningCollector(val downstream: FlowCollector<List<MakeupSelection>>) : FlowCollector<List<MakeupSelectionGroup>> {

            override suspend fun emit(value: List<MakeupSelectionGroup>) {
                downstream.emit(value.flatMap(MakeupSelectionGroup::items))
            }
        }
    }

    /**
     * Passes on only items whose state is STATE_LOCAL or STATE_DOWNLOADED and drops all others
     * from each emitted list.
     */
    private class DownloadedFilterFlow(val upstream: Flow<List<MakeupSelection>>) : Flow<List<MakeupSelection>> {

        override suspend fun collect(collector: FlowCollector<List<MakeupSelection>>) {
            upstream.collect(DownloadedFilterCollector(collector))
        }

        private class DownloadedFilterCollector(val downstream: FlowCollector<List<MakeupSelection>>) : FlowCollector<List<MakeupSelection>> {

            override suspend fun emit(value: List<MakeupSelection>) {
                downstream.emit(value.filter { it.state == DownloadState.STATE_LOCAL || it.state == DownloadState.STATE_DOWNLOADED })
            }
        }
    }

    // Reloads the sticker data each time the trigger emits
    private class DelayedSampleFlow(val upstream: Flow<Long>, private val makeupStickerViewModel: MakeupStickerViewModel) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            upstream.collect(DelayedSampleCollector(collector, makeupStickerViewModel))
        }

        private class DelayedSampleCollector(val downstream: FlowCollector<Any?>, private val makeupStickerViewModel: MakeupStickerViewModel) : FlowCollector<Long> {

            /**
             * The timestamp is ignored; each tick makes a full getAllBeans call, run on Default
             * through the flowOn above.
             */
            override suspend fun emit(value: Long) {
                downstream.emit(makeupStickerViewModel.stickerRepository.getAllBeans())
            }
        }
    }

    companion object {

        private fun Flow<List<MakeupSelectionGroup>>.flattenItems() = ItemsFlatteningFlow(this)

        private fun Flow<List<MakeupSelection>>.filterDownloaded() = DownloadedFilterFlow(this)
    }
}
