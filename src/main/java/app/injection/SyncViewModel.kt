/*
 * Keeps the sync status that the UI observes. When the view model is created, it enqueues
 * TaskResumeWorker and starts a sync whose result is written as Idle, Success or Error into a
 * state flow that is exposed read-only as scope. statusFlow mirrors the data from
 * repository.observeCategory(5), and a failure in that stream is reported into the same state.
 */
package app.injection

import ai.images.repository.AiImageRepository2
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.ai.images.tasks.TaskResumeWorker
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SyncViewModel(application: Application, private val repository: AiImageRepository2) : AndroidViewModel(application) {

    // 內部使用 StateFlow
    private val _uiState = MutableStateFlow<SyncUiState>(SyncUiState.Idle)

    // 對外暴露供 UI 觀察的單向資料流
    val scope = _uiState.asStateFlow()

    // 2. 監聽資料庫狀態流，出錯時更新 UI 狀態
    val statusFlow = repository.observeCategory(5)
        .catch { e ->
            // 捕捉資料庫存取例外，避免應用程式閃退
            _uiState.value = SyncUiState.Error(e.message ?: "Unknown database error")
            // After a failure, the UI still gets an empty list, so observers see no data instead
            // of a crashed stream.
            emit(emptyList())
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Enqueueing happens before the first sync, and both run on every construction of this view
     * model.
     */
    init {
        // 3. 以 Application 向 TaskResumeWorker 註冊
        TaskResumeWorker.enqueue(getApplication<Application>())

        // 4. 自動觸發同步任務
        runSync()
    }

    fun runSync() {
        viewModelScope.launch {
            // Idle is set only when no categories exist, but the sync below still runs, so Idle is
            // soon replaced by Success or Error.
            if (repository.hasNoCategories()) {
                _uiState.value = SyncUiState.Idle
            }

                val result = repository.syncPreference()

                if (result.isSuccess) {
                    _uiState.value = SyncUiState.Success
                } else {
                    _uiState.value = SyncUiState.Error("同步失敗")
                }

        }
    }
}
