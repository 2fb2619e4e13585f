package host

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The saved file the editor screen hands on (path, mime, duration), until it is cleared. */
class HostViewModel : ViewModel() {
    class Saved(val path: String, val mimeType: Int, val duration: Long)

    private val saved = MutableStateFlow<Saved?>(null)
    val savedState: StateFlow<Saved?> = saved

    fun onExportCompleted(path: String, mimeType: Int, duration: Long) {
        saved.value = Saved(path, mimeType, duration)
    }

    fun clearState() {
        saved.value = null
    }
}
