package app.viewmodel

import android.app.Application
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The camera screen's state shared by its views: the capture mode picked on the bottom bar
 * (0 photo, 1 video, 2 AR), and, as a BeautyViewModel, the effects its panels put on the preview.
 */
class CameraViewModel(application: Application) : BeautyViewModel(application) {
    private val mode = MutableStateFlow(0)
    val uiStateFlow: StateFlow<Int> = mode

    fun setMode(value: Int) {
        mode.value = value
    }
}
