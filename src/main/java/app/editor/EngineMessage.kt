package app.editor

/**
 * Event codes of the editor engine's callback, matched by ordinal: the order is the engine's.
 */
enum class EngineMessage {
    MSG_FRAME_UPDATE,
    MSG_ON_PLAYING_START,
    MSG_ON_PLAYING_PAUSE,
    MSG_ON_PLAYING_COMPLETE,
    MSG_ON_COMPOSITE_START,
    MSG_ON_COMPOSITE_PROGRESS,
    MSG_ON_COMPOSITE_COMPLETE,
    MSG_ON_COMPOSITE_ERROR,
    MSG_ON_COMPOSITE_CANCEL
}
