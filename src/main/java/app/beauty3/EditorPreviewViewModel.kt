package app.beauty3

import android.util.Size
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The makeup editor's preview state, shared by its screens: the window insets the preview leaves free, its size. */
class EditorPreviewViewModel : ViewModel() {
    private val _insets = MutableStateFlow(Insets.NONE)
    val insets: StateFlow<Insets> = _insets

    /** Emits on each change of the preview's layout, which redraws it. */
    val state: StateFlow<Insets> = _insets

    fun setInsets(insets: Insets) {
        _insets.value = insets
    }

    // Look tab: the preview's size (the look list centres the picked look on it)
    private val _previewSize = MutableStateFlow(Size(0, 0))

    fun previewSize(): StateFlow<Size> = _previewSize

    fun setPreviewSize(size: Size) {
        _previewSize.value = size
    }
}
