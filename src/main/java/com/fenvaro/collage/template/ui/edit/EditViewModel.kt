/*
 * Holds the template editing screen's result state and turns layer loading, the sticker database
 * and state changes into a shared stream of edit events. The init block starts three collectors in
 * viewModelScope. The first compares per-layer load statuses, the second maps downloaded sticker
 * groups to Empty or Loaded, and the third calls syncLayers on each Success. moveLayer acts only
 * once the state is Success. It reorders a copy of the layers, can record an undo/redo pair, then
 * emits LayerMoved. The small flow classes derive the main image path, drop empty strings and pick
 * the first placeholder's path.
 */
package com.fenvaro.collage.template.ui.edit

import action.LayerAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import history.EditHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import loading.LayerLoadState
import record.HistoryRecord
import sticker.StickerGroupState

/**
 * Loading is the starting value of _resultStates. Only Success carries a layout, which moveLayer
 * and TemplatePathFlow need.
 */
sealed interface ResultState {
    data object Loading : ResultState

    data class Success(
        val layout: CollageTemplateEditableLayout,
    ) : ResultState

    data class Error(val msg: String? = null) : ResultState
}

class EditViewModel(
    private val setupId: String,
) : ViewModel() {

    private val _resultStates = MutableStateFlow<ResultState>(ResultState.Loading)
    private val _events = MutableSharedFlow<EditAction?>()
    /**
     * With the default replay of zero, group states emitted while nothing is collecting are not
     * kept.
     */
    private val _downloadedGroups = MutableSharedFlow<StickerGroupState>()

    init {
        viewModelScope.launch {
            // Emits an event for every layer whose load status changed since the previous map
            launch {
                // Starting empty makes every index in the first map emit, since previous[index] is
                // null. For example, previous {0: s} and states {0: s, 1: t} emit only for index
                // 1.
                var previous = emptyMap<Int, LayerLoadState>()
                layerLoader.loadStates.collect { states ->
                    for ((index, state) in states) {
                        // Only status is compared, so a change in data alone emits nothing.
                        if (previous[index]?.status != state.status) {
                            _events.emit(EditAction.LayerLoadStateChanged(index, state.status, state.data))
                        }
                    }
                    previous = states
                }
            }

            launch {
                stickerRepository.stickerDao.queryStickerGroupDownLoadedLiveData().asFlow().collect { groups ->
                    _downloadedGroups.emit(
                        if (groups.isEmpty()) StickerGroupState.Empty else StickerGroupState.Loaded(groups)
                    )
                }
            }

            launch {
                // StateFlow skips values equal to the current one, so syncLayers reruns only when
                // the state changes.
                _resultStates.collect {
                    if (it is ResultState.Success) {
                        syncLayers(it.layout.layers)
                    }
                }
            }
        }
    }

    fun moveLayer(from: Int, to: Int, addToHistory: Boolean) {
        // Captured before launching, so the coroutine works from this snapshot even if the state
        // changes meanwhile.
        val state = _resultStates.value
        if (state is ResultState.Success) {
            viewModelScope.launch {
                val layout = state.layout
                val layers = layout.layers.toMutableList()
                // The target index applies to the list after removal. For example, [A,B,C] with
                // from 0 and to 2 gives [B,C,A]. An out-of-range index throws inside the
                // coroutine.
                val layer = layers.removeAt(from)
                layers.add(to, layer)
                updateLayers(state, layers)
                if (addToHistory) {
                    // Undo moves the layer back, redo repeats the move
                    val record = HistoryRecord(LayerAction.Move(to, from), LayerAction.Move(from, to), "", setupId)
                    EditHistory.add(record, false)
                }
                // Emitted after the update and history record, so collectors see the new order.
                _events.emit(EditAction.LayerMoved(from, to))
            }
        }
    }

    private class TemplatePathFlow(
        private val upstream: Flow<ResultState>,
        private val viewModel: EditViewModel
    ) : Flow<String> {
        /**
         * Non-Success states map to "", so each upstream value yields exactly one string.
         */
        override suspend fun collect(collector: FlowCollector<String>) {
            upstream.collect {
                collector.emit(
                    (it as? ResultState.Success)?.let { success -> viewModel.mainImagePathOf(success.layout.layers) } ?: ""
                )
            }
        }
    }
}

class NonBlankFlow(private val upstream: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            // Whitespace-only strings still pass.
            if (it.isNotEmpty()) {
                collector.emit(it)
            }
        }
    }
}

private class PlaceholderPathFlow(
    private val upstream: Flow<List<CollageTemplateEditablePlaceholderLayer>>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect {
            // Emits null when the list is empty or the first layer has no path.
            collector.emit(it.firstOrNull()?.path)
        }
    }
}
