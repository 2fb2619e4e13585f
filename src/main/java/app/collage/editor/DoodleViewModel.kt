/*
 * Forwards each doodle control change as one DoodleEvent on a shared flow. Each public method only
 * builds its event and passes it to send, so the ViewModel keeps no doodle state of its own.
 */
package app.collage.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.shape.ShapeType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** Turns the doodle panel's controls into DoodleEvents for the editor canvas. */
class DoodleViewModel : ViewModel() {
    /**
     * There is no replay, so events emitted while nothing is collecting are dropped. The 16 buffer
     * slots let emit return without waiting on a slow collector.
     */
    private val events = MutableSharedFlow<DoodleEvent>(extraBufferCapacity = 16)
    val doodleEvent: SharedFlow<DoodleEvent> = events

    private fun send(event: DoodleEvent) {
        // Emitting inside viewModelScope stops all delivery once the ViewModel is cleared.
        viewModelScope.launch { events.emit(event) }
    }

    fun setStrength(strokeWidth: Float) = send(DoodleEvent.DoodleStrokeEvent(strokeWidth))

    fun setOpacity(alpha: Int) = send(DoodleEvent.DoodleAlphaEvent(alpha))

    /**
     * setIntensity sends the eraser stroke width, while setStrength sends the brush stroke width.
     */
    fun setIntensity(strokeWidth: Float) = send(DoodleEvent.DoodleEraserStrokeEvent(strokeWidth))

    fun setStrengthTracking(enable: Boolean) = send(DoodleEvent.DoodleStrokePreviewEvent(enable))

    fun setIntensityTracking(enable: Boolean) = send(DoodleEvent.DoodleEraserStrokePreviewEvent(enable))

    fun selectColor(color: Int) = send(DoodleEvent.DoodleColorEvent(color))

    fun setShapeType(shape: ShapeType) = send(DoodleEvent.DoodleShapeEvent(shape))

    fun reset() = send(DoodleEvent.DoodleResetEvent)

    fun commit() = send(DoodleEvent.DoodleDoneEvent)
}
