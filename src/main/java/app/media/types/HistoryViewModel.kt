package app.media.types

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Activity-scoped export state: the screen that saves or exports reports progress and the result,
 * the export progress dialog shows them and reports cancel and finish back.
 */
class HistoryViewModel : ViewModel() {
    /** Replays the last event, so a dialog shown after the export began still gets its state. */
    private val _uiEvents = MutableSharedFlow<UiEvent>(replay = 1, extraBufferCapacity = 16)
    val uiEvents: SharedFlow<UiEvent> = _uiEvents

    private val _finishEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val finishEvents: SharedFlow<Unit> = _finishEvents

    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress

    fun updateProgress(progress: Float) {
        _progress.value = progress
        emit(UiEvent.Progress(progress))
    }

    fun showResult(path: String, uri: Uri?, mimeType: String) = emit(UiEvent.Result(path, uri, mimeType))

    fun cancelExport() = emit(UiEvent.Cancel)

    fun finishExport() {
        viewModelScope.launch { _finishEvents.emit(Unit) }
    }

    fun setProgress(progress: Float) {
        _progress.value = progress
        _uiEvents.resetReplayCache()
    }

    /** The editor's changes in order: what stood before, what stands now, and the action. */
    val history = ArrayList<Triple<Any?, Any?, String>>()

    fun record(previous: Any?, current: Any?, action: String) {
        history.add(Triple(previous, current, action))
    }

    fun reset() = history.clear()

    private fun emit(event: UiEvent) {
        viewModelScope.launch { _uiEvents.emit(event) }
    }
}
