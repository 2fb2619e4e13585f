// Stand-in for the in-house editor engine com.fenvaro.media.matrix.editor_v2.AVEngine (JNI, native
// "fenvaro-editor-v2"), which can't load under Robolectric: it keeps the components and a play clock,
// and reports play/pause/complete through EngineCallback with the engine's event codes
// (0 frame update, 1 playing start, 2 playing pause, 3 playing complete). It renders nothing.
package com.fenvaro.media.matrix.editor_v2

import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVVideo

class AVEngine {

    private var callback: EngineCallback? = null
    private val videoState = VideoState(0)
    private var released = false

    fun setEngineCallback(callback: EngineCallback?) {
        this.callback = callback
    }

    fun getVideoState(): VideoState = videoState

    fun isReady(): Boolean = !released

    fun createVideo(path: String): AVVideo? = AVVideo(path)

    fun addComponent(component: AVComponent, callback: ComponentCallback? = null) {
        if (component is AVVideo) videoState.videos.add(component)
        videoState.duration = videoState.videos.maxOfOrNull { it.durationUs } ?: 0
        callback?.onAddSuccess()
    }

    fun removeComponent(component: AVComponent) {
        videoState.videos.remove(component)
        videoState.duration = videoState.videos.maxOfOrNull { it.durationUs } ?: 0
    }

    fun setSurfaceView(surfaceView: SurfaceView, callback: SurfaceHolder.Callback2? = null) {}

    fun setSurfaceSize(width: Int, height: Int) {}

    fun play() {
        videoState.playing = true
        callback?.onCallback(1, 0f)
    }

    fun pause() {
        videoState.playing = false
        callback?.onCallback(2, 0f)
    }

    fun stop() {
        pause()
        videoState.position = 0
    }

    fun seekTo(timeUs: Long) {
        videoState.position = timeUs.coerceIn(0, videoState.duration.coerceAtLeast(0))
        callback?.onCallback(0, 0f)
    }

    fun setPlayPosition(timeUs: Long) = seekTo(timeUs)

    fun flush() {
        callback?.onCallback(0, 0f)
    }

    fun reset() {
        videoState.playing = false
        videoState.position = 0
    }

    fun release() {
        released = true
        videoState.videos.clear()
    }
}

/** Stand-in for the engine's event listener (event code, progress). */
interface EngineCallback {
    fun onCallback(event: Int, progress: Float)
}

/** Stand-in for the engine's play state. */
class VideoState(val handle: Long) {
    internal val videos = mutableListOf<AVVideo>()
    internal var position = 0L
    internal var duration = 0L
    internal var playing = false

    fun getCurrentPosition(): Long = position
    fun getDuration(): Long = duration
    fun isPlaying(): Boolean = playing
    fun getVideoComponents(): List<AVVideo> = videos.toList()
}
