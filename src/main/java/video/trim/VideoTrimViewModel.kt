/*
 * Trims the current video component and publishes its trim settings as a state flow for the
 * layout. applyTrim turns slider fractions into times and hands the old and new bounds to the
 * editor as a paired action. clipListener writes a given Clip onto the component, recomputes its
 * end time on the engine timeline, applies the changes, then emits fresh TrimParams. applySpeed
 * only emits TrimParams and changes nothing on the component.
 */
package video.trim

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.common.R
import app.history.EditorController
import app.history.listener.ValueCallback
import app.menu.PairedActionItem
import app.ui.callback.SubscribePagerFragment
import com.fenvaro.editor.simple.history.action.Clip
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VideoTrimViewModel(application: Application) : SubscribePagerFragment(application) {

    /**
     * Starts as LayoutConfig.Defaults.empty, so the layout has nothing to show until something
     * emits TrimParams.
     */
    private val mutableState = MutableStateFlow<LayoutConfig>(LayoutConfig.Defaults.empty)
    val state: StateFlow<LayoutConfig> = mutableState

    private val clipListener = object : ValueCallback<Clip> {
        override fun onValue(data: Clip) {
            // Expects the current component to be a VideoBaseComponent; if there is none, the Clip
            // is ignored.
            val component = currentComponent() ?: return
            val videoComponent = component as VideoBaseComponent

            videoComponent.clipStartTime = data.startTime
            videoComponent.clipEndTime = data.endTime

            val avgSpeed = if (videoComponent is AVVideo) {
                videoComponent.speedAvgAllRange
            } else {
                1f
            }
            // The playback length is the clip length divided by the average speed: a clipDuration
            // of 10000 at speed 2f gives 5000, and non-AVVideo components keep 1f.
            videoComponent.engineEndTime =
                (videoComponent.clipDuration / avgSpeed).toLong()

            editorEngine().applyChanges()

            viewModelScope.launch {
                mutableState.emit(
                    LayoutConfig.TrimParams(
                        sourcePath = videoComponent.path,
                        totalDurationMs = videoComponent.sourceDuration,
                        startMs = videoComponent.clipStartTime,
                        endMs = videoComponent.clipEndTime,
                        playbackSpeed = avgSpeed
                    )
                )
            }
        }
    }

    fun applyTrim(startPercent: Float, endPercent: Float) {
        val component = currentComponent() ?: return
        val total = if (component is AVVideo) {
            component.sourceDuration
        } else {
            component.clipDuration
        }
        // The fractions scale the full source for AVVideo, else the clip length: 0.25 and 0.75 of
        // 8000 give 2000 and 6000.
        val startMs = (startPercent * total).toLong()
        val endMs = (endPercent * total).toLong()
        val startClip = Clip(component.clipStartTime, component.clipEndTime)
        val endClip = Clip(startMs, endMs)
        val actionName = appContext().getString(R.string.clip)
        // The paired action holds the current bounds as startClip and the requested ones as
        // endClip, with clipListener to apply a Clip.
        EditorController.openPairedAction(
            PairedActionItem(
                startClip,
                endClip,
                actionName,
                clipListener
            )
        )
    }

    fun applySpeed() {
        val component = currentComponent() ?: return
        val videoComponent = component as VideoBaseComponent
        viewModelScope.launch {
            // Uses speed here, while clipListener uses speedAvgAllRange.
            val speed = if (videoComponent is AVVideo) {
                videoComponent.speed
            } else {
                1f
            }
            mutableState.emit(
                LayoutConfig.TrimParams(
                    sourcePath = videoComponent.path,
                    totalDurationMs = videoComponent.sourceDuration,
                    startMs = videoComponent.clipStartTime,
                    endMs = videoComponent.clipEndTime,
                    playbackSpeed = speed
                )
            )
        }
    }
}
