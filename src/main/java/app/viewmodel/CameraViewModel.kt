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

    /** How the effect panels sit over the camera; none is set, so the panels keep their own layout. */
    private val scaffold = MutableStateFlow<Scaffold?>(null)

    fun scaffoldFlow(): StateFlow<Scaffold?> = scaffold

    class Scaffold(private val state: State) {
        fun state(): State = state
    }

    /** The navigation bar's height under the panels, and whether the panel and its bar show activated. */
    class State(
        private val navigationBarHeight: Int,
        private val panelActivated: Boolean,
        private val seekBarActivated: Boolean
    ) {
        fun navigationBarHeight(): Int = navigationBarHeight

        fun panelActivated(): Boolean = panelActivated

        fun seekBarActivated(): Boolean = seekBarActivated
    }
}
