// Stand-ins for the editor engine's callback interfaces (com.fenvaro.media.matrix.editor_v2.callback).
package com.fenvaro.media.matrix.editor_v2.callback

interface ComponentCallback {
    fun onAddSuccess()
    fun onAddFailed()
}

interface FrameUpdateCallback {
    fun onFrameUpdate()
}

interface PlayingCallback {
    fun onPlayStart()
    fun onPlayPaused()
    fun onPlayCompleted()
}
