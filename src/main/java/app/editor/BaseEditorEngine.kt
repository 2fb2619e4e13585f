/*
 * Wraps one AVEngine, created when the object is built, that plays a single component chosen by
 * the subclass through loadComponent. setDataSource swaps that component in and out of the engine.
 * The playback and query methods forward to the engine, and after release they do nothing or
 * return -1 or false. Engine events reach an inner adapter, which reposts them to the main looper
 * and then calls whichever frame or playing listener is set at that moment.
 */
package app.editor

import android.os.Handler
import android.os.Looper
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.BGType

abstract class BaseEditorEngine {

    /**
     * Posting through this main-looper handler makes listener calls run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var engine: AVEngine? = null

    private var playingCallback: PlayingCallback? = null

    private var frameUpdateCallback: FrameUpdateCallback? = null

    private var currentComponent: AVComponent? = null

    /**
     * The adapter reads the listener fields only when the posted task runs, so a listener set or
     * cleared in between is the one used.
     */
    private val engineCallback: EngineCallback = EngineCallbackAdapter()

    /**
     * This runs in the base constructor, before any subclass body, so getEngine is non-null from
     * the first call until release.
     */
    init {
        engine = AVEngine()
        engine?.setEngineCallback(engineCallback)
    }

    abstract fun loadComponent(path: String): AVComponent?

    fun getDuration(): Long {
        // Returns -1 both after release and when the engine has no video state.
        engine?.let { e ->
            return e.getVideoState()?.getDuration() ?: -1
        }
        return -1
    }

    fun getPosition(): Long {
        engine?.let { e ->
            return e.getVideoState()?.getCurrentPosition() ?: -1
        }
        return -1
    }

    fun seekTo(timeUs: Long) {
        engine?.let { engine ->
            engine.seekTo(timeUs)
        }
    }

    fun getCurrentComponent(): AVComponent? {
        return currentComponent
    }

    fun getEngine(): AVEngine? {
        return engine
    }

    fun getFrameUpdateCallback(): FrameUpdateCallback? {
        return frameUpdateCallback
    }

    fun getHandler(): Handler {
        return mainHandler
    }

    fun getPlayingCallback(): PlayingCallback? {
        return playingCallback
    }

    fun isPlaying(): Boolean {
        engine?.let { engine ->
            return engine.getVideoState()?.isPlaying() ?: false
        }
        return false
    }

    fun isReady(): Boolean {
        return engine?.isReady() ?: false
    }

    fun flushEngine() {
        engine?.flush()
    }

    /**
     * The adapter is unregistered before the engine is released and the reference cleared.
     * Afterwards every forwarding method is a no-op, while currentComponent stays set.
     */
    fun release() {
        engine?.setEngineCallback(null)
        engine?.release()
        engine = null
    }

    fun play() {
        engine?.play()
    }

    fun pause() {
        engine?.pause()
    }

    fun setPlaybackPosition(timestamp: Long) {
        engine?.let { engine ->
            engine.setPlayPosition(timestamp)
        }
    }

    fun setDataSource(
        path: String,
        callback: (AVComponent) -> Unit = {},
        componentCallback: ComponentCallback? = null
    ) {
        // The previous component is removed from the engine before the new one is loaded, so at
        // most one component added here stays in the engine.
        val component = currentComponent
        if (component != null) {
            engine?.removeComponent(component)
        }
        // The field is overwritten even when loadComponent returns null. In that case the old
        // component is already removed and callback is not invoked.
        currentComponent = loadComponent(path)

        val currentComponent = currentComponent
        if (currentComponent != null) {
            val currentEngine = engine
            if (currentComponent is AVVideo) {
                currentComponent.setBackground(BGType.NONE)
            }
            currentEngine?.addComponent(currentComponent, componentCallback)
            // Invoked synchronously after addComponent, even if the engine was released and
            // nothing was added.
            callback.invoke(currentComponent)
        }
    }

    fun setFrameUpdateCallback(callback: FrameUpdateCallback?) {
        frameUpdateCallback = callback
    }

    fun setPlayingCallback(callback: PlayingCallback?) {
        playingCallback = callback
    }

    fun reset() {
        engine?.let { engine ->
            engine.reset()
        }
    }

    private inner class EngineCallbackAdapter : EngineCallback {

        private fun dispatchFrameUpdate(self: BaseEditorEngine) {
            self.getFrameUpdateCallback()?.onFrameUpdate()
        }

        private fun dispatchPlayStart(self: BaseEditorEngine) {
            self.getPlayingCallback()?.onPlayStart()
        }

        private fun dispatchPlayPaused(self: BaseEditorEngine) {
            self.getPlayingCallback()?.onPlayPaused()
        }

        private fun dispatchPlayCompleted(self: BaseEditorEngine) {
            self.getPlayingCallback()?.onPlayCompleted()
        }

        /**
         * Matches the raw event number against EngineMessage ordinals. Only these four are
         * handled, so any other event, and progress, is ignored here.
         */
        override fun onCallback(event: Int, progress: Float) {
            when (event) {
                EngineMessage.MSG_FRAME_UPDATE.ordinal -> getHandler().post { dispatchFrameUpdate(this@BaseEditorEngine) }
                EngineMessage.MSG_ON_PLAYING_START.ordinal -> getHandler().post { dispatchPlayStart(this@BaseEditorEngine) }
                EngineMessage.MSG_ON_PLAYING_PAUSE.ordinal -> getHandler().post { dispatchPlayPaused(this@BaseEditorEngine) }
                EngineMessage.MSG_ON_PLAYING_COMPLETE.ordinal -> getHandler().post { dispatchPlayCompleted(this@BaseEditorEngine) }
            }
        }
    }
}
