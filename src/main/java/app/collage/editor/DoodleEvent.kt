/*
 * Defines the closed set of messages a doodle tool can receive: pen and eraser stroke widths,
 * their preview toggles, color, alpha and shape, plus done and reset signals that carry no data.
 */
package app.collage.editor

import app.shape.ShapeType

sealed interface DoodleEvent {
    data class DoodleAlphaEvent(val alpha: Int) : DoodleEvent
    data class DoodleColorEvent(val color: Int) : DoodleEvent
    data object DoodleDoneEvent : DoodleEvent
    data class DoodleEraserStrokeEvent(val strokeWidth: Float) : DoodleEvent
    data class DoodleEraserStrokePreviewEvent(val enable: Boolean) : DoodleEvent
    data object DoodleResetEvent : DoodleEvent
    data class DoodleShapeEvent(val shape: ShapeType) : DoodleEvent
    data class DoodleStrokeEvent(val strokeWidth: Float) : DoodleEvent
    data class DoodleStrokePreviewEvent(val enable: Boolean) : DoodleEvent
}
