package app.keys

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The makeup editor's open tab. */
class EditorViewModel : ViewModel() {
    enum class EditorTab { Look, Makeup, Filter, Shape, Skin }

    private val _uiState = MutableStateFlow<EditorTab?>(null)
    val uiState: StateFlow<EditorTab?> = _uiState

    fun setTab(tab: EditorTab) {
        _uiState.value = tab
    }

    // Video editor (p2video): the export's progress in percent, shown by its progress dialog; the sticker
    // panel's events (true hides the panel, false shows it).
    private val _exportProgress = MutableStateFlow(0)
    val exportProgress: StateFlow<Int> = _exportProgress

    fun setExportProgress(progress: Int) {
        _exportProgress.value = progress
    }

    val stickerPanelEvents = kotlinx.coroutines.flow.MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
}
