/*
 * Wraps the shared EditorEngine for a video editor screen, turning its playback and per-frame
 * callbacks into flows the UI can collect and adding an optional looped trim range. The playing
 * callback emits ClipState values on playStateFlow, and the frame callback emits ClipProgress on
 * aspectRatioFlow. When a trim range is set and the position leaves it, the frame callback instead
 * seeks back to the range's lower bound and can play again. Callers set or clear the range with
 * setTrimRange, resetTrim and stopPreview, and onCleared swaps both engine callbacks for empty
 * ones.
 */
package app.videoeditor

import android.app.Application
import android.view.SurfaceView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.editor.EditorEngine
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.slideshow.editor.data.CoLongRange
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class VideoEditorViewModel(app: Application) : AndroidViewModel(app) {

    private val videoEngine = EditorEngine
    private val trimRange = CoLongRange()
    private var playAfterTrim = false

    /**
     * With no replay and no buffer, states emitted while nothing collects are dropped rather than
     * kept for later collectors.
     */
    private val playStateChannel = MutableSharedFlow<ClipState>()
    val playStateFlow: SharedFlow<ClipState> = playStateChannel

    private val aspectRatioChannel = MutableSharedFlow<ClipProgress>()
    val aspectRatioFlow: SharedFlow<ClipProgress> = aspectRatioChannel

    /** The editor screen's names: whether it plays, and the duration at each frame. */
    val playingFlow: Flow<Boolean> = playStateFlow.map { it == ClipState.Started }
    val durationFlow: Flow<Long> = aspectRatioFlow.map { it.duration }
    /**
     * Set by onSeekStart and read by onSeekEnd, so the two must be called as a pair around a drag.
     */
    private var playingBeforeSeek = false

    private val playingCallback = object : PlayingCallback {
        override fun onPlayStart() {
            // Each callback launches in viewModelScope because emit suspends and the engine's
            // callback methods are not suspending.
            viewModelScope.launch { playStateChannel.emit(ClipState.Started) }
        }

        override fun onPlayPaused() {
            viewModelScope.launch { playStateChannel.emit(ClipState.Paused) }
        }

        override fun onPlayCompleted() {
            viewModelScope.launch { playStateChannel.emit(ClipState.Completed) }
        }

    }

    init {
        videoEngine.setPlayingCallback(playingCallback)
        videoEngine.setFrameUpdateCallback(object : FrameUpdateCallback {
            override fun onFrameUpdate() {
                val videoState = videoEngine.getVideoState()
                // Without a trim range every frame is reported; progress is the plain fraction,
                // e.g. position 2500 of duration 10000 gives 0.25.
                if (trimRange.isNoValue()) {
                    viewModelScope.launch {
                        aspectRatioChannel.emit(
                            ClipProgress(
                                currentPosition = videoState.currentPosition,
                                duration = videoState.duration,
                                progress = videoState.currentPosition.toFloat() / videoState.duration
                            )
                        )
                    }
                } else {
                    val currentPosition = videoState.currentPosition
                    // The range is half-open: with lower 1000 and upper 5000, position 1000 is
                    // reported but 5000 is not and triggers the jump back.
                    if (currentPosition < trimRange.upper && currentPosition >= trimRange.lower) {
                        viewModelScope.launch {
                            aspectRatioChannel.emit(
                                ClipProgress(
                                    currentPosition = videoState.currentPosition,
                                    duration = videoState.duration,
                                    progress = videoState.currentPosition.toFloat() / videoState.duration
                                )
                            )
                        }
                    } else {
                        // Leaving the range seeks to its start, and with playAfterTrim set the
                        // loop continues through playTrimRange.
                        seekTo(trimRange.lower)
                        if (playAfterTrim) {
                            playTrimRange()
                        }
                    }
                }
            }

        })
    }

    fun resetTrim() {
        // Setting both bounds to -1 is how this class clears the range, which stopPreview does
        // before pausing.
        trimRange.lower = -1
        trimRange.upper = -1
    }

    fun attachSurface(surfaceView: SurfaceView) {
        videoEngine.attachSurface(surfaceView)
    }

    fun bindSurface(surfaceView: SurfaceView) = attachSurface(surfaceView)

    /** Ends a panel's looped preview: the range is cleared and playback paused. */
    fun stopPreview() {
        resetTrim()
        pause()
    }

    /** Playback pauses while the user drags the progress bar, and goes on after if it played. */
    fun onSeekStart() {
        playingBeforeSeek = isPlaying()
        pause()
    }

    fun onSeekEnd() {
        if (playingBeforeSeek) play()
    }

    fun getDuration(): Long = videoEngine.getVideoState().duration

    fun seekTo(position: Long) {
        videoEngine.seekTo(position)
    }

    fun isPlaying(): Boolean = videoEngine.isPlaying()

    fun play() {
        videoEngine.play()
    }

    /**
     * Setting the range does not seek or play; the frame callback enforces it on the next update,
     * and playAfter decides whether leaving the range restarts playback.
     */
    fun setTrimRange(lower: Long, upper: Long, playAfter: Boolean = false) {
        trimRange.lower = lower
        trimRange.upper = upper
        playAfterTrim = playAfter
    }

    fun getCurrentPosition() : Long = videoEngine.getVideoState().currentPosition

    fun pause() {
        videoEngine.pause()
    }

    fun stop() {
        videoEngine.stop()
    }

    fun scrubTo(position: Long) {
        videoEngine.setPlaybackPosition(position)
    }

    fun playTrimRange() {
        // When the position is within 10 of the upper bound, playback first returns to the lower
        // bound; with upper 5000, position 4995 leaves 5 and seeks back, while 4980 leaves 20 and
        // plays on.
        if (!trimRange.isNoValue() && trimRange.upper - getCurrentPosition() < 10) {
            seekTo(trimRange.lower)
        }
        videoEngine.play()
    }

    override fun onCleared() {
        // The engine outlives this view model, so its callbacks are replaced with empty ones;
        // otherwise it would keep holding the old callbacks, which reference this cleared view
        // model and launch into its cancelled scope.
        videoEngine.setPlayingCallback(object : PlayingCallback {
            override fun onPlayStart() {}
            override fun onPlayPaused() {}
            override fun onPlayCompleted() {}
        })
        videoEngine.setFrameUpdateCallback(object : FrameUpdateCallback {
            override fun onFrameUpdate() {}
        })
        super.onCleared()
    }
}
