/*
 * Keeps the detail screen's state in flows. load reads the all, hot, latest and favourite lists,
 * plus one list per repository group, on the IO dispatcher. It turns an empty list into Empty and
 * emits Open only when every read succeeded. selectTemplate and cancelDownload share one download
 * job, and its outcome reaches the dialog through dialogEvents. Liking writes through the
 * repository before posting a FavoritesChangedEvent.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.data.TemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import events.FavoritesChangedEvent
import model.TemplateSelection
import org.greenrobot.eventbus.EventBus

/** The detail screen: the template lists it pages through, likes, and the download of a template to use. */
class DetailViewModel(application: Application) : AndroidViewModel(application) {
    private val app get() = getApplication<Application>()
    private val favorites = MutableStateFlow<UiState>(UiState.Loading)
    private val hot = MutableStateFlow<UiState>(UiState.Loading)
    private val latest = MutableStateFlow<UiState>(UiState.Loading)
    private val all = MutableStateFlow<UiState>(UiState.Loading)
    val groupTemplates = HashMap<Long, StateFlow<UiState>>()
    val templateState: Flow<TemplateSelection> = MutableStateFlow(TemplateSelection(-1, -1L, -1))
    /**
     * replay = 1 keeps the last Open, so a screen that starts collecting after load finished still
     * gets it.
     */
    val listState: Flow<ListEvent> = MutableSharedFlow(replay = 1)
    /**
     * The spare buffer lets cancelDownload's tryEmit succeed without suspending while collectors
     * lag.
     */
    private val dialogEvents = MutableSharedFlow<DialogEvent>(extraBufferCapacity = 4)
    private var download: Job? = null

    fun favoriteTemplates(): StateFlow<UiState> = favorites
    fun hotTemplates(): StateFlow<UiState> = hot
    fun latestTemplates(): StateFlow<UiState> = latest
    fun allTemplates(): StateFlow<UiState> = all
    fun dialogEvents(): Flow<DialogEvent> = dialogEvents

    private fun state(list: List<TemplateModel>) = if (list.isEmpty()) UiState.Empty else UiState.Success(list)

    /** Reads the catalogue into every list, then asks the screen to open its page. */
    fun load() {
        viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) {
                // One runCatching covers all reads, so the first one that throws stops the rest:
                // if hot fails, all is already set while latest, favourites and the groups keep
                // their earlier values.
                runCatching {
                    all.value = state(TemplateRepository.templates(app))
                    hot.value = state(TemplateRepository.hot(app))
                    latest.value = state(TemplateRepository.latest(app))
                    favorites.value = state(TemplateRepository.favorites(app))
                    TemplateRepository.groups.orEmpty().forEach {
                        groupTemplates[it.id] = MutableStateFlow(state(TemplateRepository.ofGroup(app, it.id)))
                    }
                }.isSuccess
            }
            if (ok) (listState as MutableSharedFlow).emit(ListEvent.Open)
        }
    }

    fun loadAllTemplates() {
        viewModelScope.launch {
            all.value = withContext(Dispatchers.IO) {
                runCatching { state(TemplateRepository.templates(app)) }.getOrDefault(UiState.Empty)
            }
        }
    }

    /** Finds the template's group and its position there. */
    fun selectTemplateById(id: Long) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) { runCatching { TemplateRepository.templates(app) }.getOrNull() }
            // A failed read and an unknown id both give -1, and templateState is left unchanged.
            val index = list?.indexOfFirst { it.id == id } ?: -1
            if (index == -1) return@launch
            val groupId = list!![index].groupId
            // Example: for [a in g1, b in g2, c in g2] and c's id, index is 2, groupId is g2 and
            // position is 1.
            val position = list.filter { it.groupId == groupId }.indexOfFirst { it.id == id }
            (templateState as MutableStateFlow).value = TemplateSelection(index, groupId, position)
        }
    }

    /** Downloads the template's file; the dialog hears Finished, Failed or (on cancel) Cancelled. */
    fun selectTemplate(template: TemplateModel) {
        // Cancelling the previous job first leaves a single download running, so only the newest
        // selection reports to the dialog.
        download?.cancel()
        download = viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) {
                // runInterruptible lets cancel interrupt the blocking download; runCatching turns
                // that and any other exception into a failure.
                runCatching { runInterruptible { TemplateRepository.download(app, template) } }.isSuccess
            }
            // A cancelled job is no longer active, so it stays silent here.
            if (isActive) dialogEvents.emit(if (ok) DialogEvent.Finished else DialogEvent.Failed)
        }
    }

    fun cancelDownload() {
        download?.cancel()
        download = null
        // Cancelled is sent even when no download was running.
        dialogEvents.tryEmit(DialogEvent.Cancelled)
    }

    fun release() {
        download?.cancel()
        download = null
    }

    fun likeTemplate(id: Long) = setLiked(id, true)

    fun unlikeTemplate(id: Long) = setLiked(id, false)

    private fun setLiked(id: Long, liked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            TemplateRepository.setLiked(app, id, liked)
            EventBus.getDefault().post(FavoritesChangedEvent())
        }
    }
}
