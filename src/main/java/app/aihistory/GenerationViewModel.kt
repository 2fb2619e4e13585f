/*
 * Exposes a paged task history from the database, with a remote mediator fetching more as the list
 * scrolls, plus a UI state that mirrors the generation repository's loading flag. On creation it
 * starts three independent coroutines in viewModelScope: a repository refresh, the loading-state
 * forwarder, and a check that schedules pending work when recoverable tasks exist. Because all
 * three run concurrently, no order between them is guaranteed.
 */
package app.aihistory

import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.images.dao.TaskDao
import androidx.work.WorkManager
import app.work.startPendingTasks
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagingApi::class)
class GenerationViewModel(
    context: Context,
    private val generationRepository: GenerationRepository,
    private val preferenceRepository: AiImageRepository2,
    private val aiImageCallback: AiImageCallback,
    taskDao: TaskDao
) : ViewModel() {
    /**
     * Serves as the Pager's remoteMediator, so paging calls it when the local source needs more
     * data.
     */
    private val taskHelper = HistoryRemoteMediator(context, aiImageCallback, taskDao)

    /**
     * Loads 20 items per page and requests more when 10 items remain; cachedIn keeps loaded pages
     * shared across collectors until the ViewModel is cleared.
     */
    val pagingFlow = Pager(
        config = PagingConfig(pageSize = 20, prefetchDistance = 10, enablePlaceholders = false),
        remoteMediator = taskHelper
    ) { taskDao.historyPagingSource() }
        .flow
        .cachedIn(viewModelScope)

    /**
     * Stays Idle until the repository's loading flow emits its first value.
     */
    private val mutableState = MutableStateFlow<HistoryUiState>(HistoryUiState.Idle)
    val state = mutableState.asStateFlow()

    init {
        viewModelScope.launch { generationRepository.refresh() }
        viewModelScope.launch {
            generationRepository.observeLoading().collect {
                // Each emitted loading value replaces the state, so it ends up as Loading even
                // when the value reports finished.
                mutableState.emit(HistoryUiState.Loading(it))
            }
        }
        viewModelScope.launch {
            // Resume unfinished tasks left in the database
            if (taskDao.countRecoverable() > 0)
                startPendingTasks(WorkManager.getInstance(context))
        }
    }

    suspend fun updatePreference(templateId: Long) =
        preferenceRepository.loadImageRecords(templateId)
}
