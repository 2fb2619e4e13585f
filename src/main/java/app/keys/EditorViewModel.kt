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
}
