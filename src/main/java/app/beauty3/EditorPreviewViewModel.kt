package app.beauty3

import android.util.Size
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The makeup editor's preview state, shared by its screens: the window insets the preview leaves free. */
class EditorPreviewViewModel : ViewModel() {
    private val _insets = MutableStateFlow(Insets.NONE)
    val insets: StateFlow<Insets> = _insets

    /** Emits on each change of the preview's layout, which redraws it. */
    val state: StateFlow<Insets> = _insets

    fun setInsets(insets: Insets) {
        _insets.value = insets
    }

    // Makeup tab (p2mtab): the preview's size, which the makeup picker centres a picked item against.
    private val _previewInsets = MutableStateFlow(Size(0, 0))
    val previewInsets: StateFlow<Size> = _previewInsets

    fun setPreviewSize(size: Size) {
        _previewInsets.value = size
    }
}
