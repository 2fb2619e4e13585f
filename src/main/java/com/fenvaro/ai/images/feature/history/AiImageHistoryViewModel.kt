/*
 * Holds the state of one history task and sends one-shot navigation events. setTaskId stores an id
 * and restarts collection of the repository's task flow. HistoryTaskCollector writes each value
 * into mutableState. A detail request first looks up the category id, then emits a HistoryEvent.
 */
package com.fenvaro.ai.images.feature.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository

@HiltViewModel
class AiImageHistoryViewModel @Inject constructor(
    private val generationRepository: GenerationRepository,
    private val preferenceRepository: AiImageRepository2
) : ViewModel() {

    /**
     * Public so HistoryTaskCollector can write it; it stays Idle until the first task value
     * arrives.
     */
    val mutableState = MutableStateFlow<HistoryTaskState>(HistoryTaskState.Idle)
    val state: StateFlow<HistoryTaskState> = mutableState.asStateFlow()

    /**
     * There is no replay and no buffer, so an event emitted while nothing collects is lost.
     */
    private val mutableEvents = MutableSharedFlow<HistoryEvent>()
    val events: SharedFlow<HistoryEvent> = mutableEvents.asSharedFlow()

    private var taskId: Long? = null

    private var loadJob: Job? = null

    /**
     * Every call launches a new observation of the given id in viewModelScope and cancels the
     * previous one.
     */
    fun setTaskId(id: Long) {
        taskId = id
        loadCurrentTask()
    }

    fun handleIntent(intent: HistoryNavigation) {
        when (intent) {
            is HistoryNavigation.NavigateToDetail -> navigateToDetail(intent.imageId, intent.title)
        }
    }

    private fun loadCurrentTask() {
        // Until setTaskId runs, nothing is launched.
        val id = taskId ?: return
        // Cancelling first keeps a single observation, so values for an older id cannot overwrite
        // the state for the new one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            generationRepository.observeTask(id).collect(HistoryTaskCollector(this@AiImageHistoryViewModel))
        }
    }

    private fun navigateToDetail(imageId: Long, title: String) {
        viewModelScope.launch {
            // The value returned for this image id becomes the event's categoryId.
            val categoryId = preferenceRepository.loadImageRecords(imageId)
            mutableEvents.emit(HistoryEvent.NavigateToDetail(categoryId, imageId, title))
        }
    }
}
