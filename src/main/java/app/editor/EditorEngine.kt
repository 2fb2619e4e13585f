/*
 * Holds a process-wide AVEngine in a singleton that is set up with initEngine and torn down with
 * release. While no engine exists, the forwarding methods do nothing and the load and add
 * factories throw. Component, surface, playback, thumbnail and export requests are forwarded to
 * the engine, and the engine's VideoState is cached at creation for duration and composite-size
 * queries. The singleton is also the engine's callback: onCallback reposts each recognised event
 * to the main looper, where it is handed to the frame, playing or composite listener held in the
 * fields.
 */
package app.editor

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.VideoState
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.callback.ThumbnailBitmapCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVPag
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker
import com.fenvaro.media.matrix.editor_v2.component.AVSticker
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect
import imaging.BitmapProcessor
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object EditorEngine : EngineCallback {

    /**
     * Null before initEngine and after release; every engine call checks it.
     */
    private var engine: AVEngine? = null
    /**
     * Cached once when the engine is created. estimateCompositeSize and getVideoState read this
     * copy, while isPlaying and removeAllComponents ask the engine again.
     */
    private var videoState: VideoState? = null

    private var playingCallback: PlayingCallback? = null

    private var frameUpdateCallback: FrameUpdateCallback? = null

    /**
     * Set by startComposite and not cleared by release, so composite events go to the last
     * listener given there.
     */
    private var compositeCallback: CompositeCallback? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The engine is created only when none exists, so repeat calls keep the same engine. The
     * callback is registered on every call, including on an engine that already existed.
     */
    fun initEngine() {
        if (engine == null) {
            engine = AVEngine()
            videoState = engine?.getVideoState()
        }
        engine?.setEngineCallback(this)
    }

    fun flushEngine() {
        engine?.flush()
    }

    fun setViewSize(width: Int, height: Int) {
        engine?.setSurfaceSize(width, height)
    }

    fun removeComponent(component: AVComponent, componentRemovedCallback: ComponentRemovedCallback? = null) {
        engine?.let { engine ->
            engine.removeComponent(component, componentRemovedCallback, false)
        }
    }

    /**
     * Same as removeComponent, but passes true as the engine's third argument instead of false.
     */
    fun removeComponentForced(component: AVComponent, componentRemovedCallback: ComponentRemovedCallback?) {
        engine?.let { engine ->
            engine.removeComponent(component, componentRemovedCallback, true)
        }
    }

    fun setFrameUpdateCallback(callback: FrameUpdateCallback) {
        frameUpdateCallback = callback
    }

    fun setPlayingCallback(callback: PlayingCallback?) {
        playingCallback = callback
    }

    fun setMuted(isMuted: Boolean) {
        engine?.let { engine ->
            engine.setMuted(isMuted)
        }
    }

    fun reset() {
        engine?.let { engine ->
            engine.reset()
        }
    }

    fun setPlaybackPosition(timestamp: Long) {
        engine?.let { engine ->
            engine.setPlayPosition(timestamp)
        }
    }

    fun applyChanges() {
        engine?.let { engine ->
            engine.applyChanges()
        }
    }

    /**
     * Never returns null. Without a cached state a new VideoState(-1) is built on each call, so
     * changes made to it are not kept.
     */
    fun getVideoState(): VideoState {
        if (videoState == null) {
            return VideoState(-1)
        }
        return videoState ?: VideoState(-1)
    }

    /**
     * frameIndex defaults to -1 and is passed to the engine unchanged.
     */
    fun addComponent(component: AVComponent, componentCallback: ComponentCallback? = null, frameIndex: Int = -1) {
        engine?.let { engine ->
            engine.addComponent(component, componentCallback, frameIndex)
        }
    }

    fun clear() {
        engine?.clear()
    }

    /**
     * For each of the four component lists, every component is first removed natively and only
     * then is the list cleared, since clearing first would leave nothing to iterate. The lists are
     * fetched from the engine each time rather than from videoState.
     */
    fun removeAllComponents() {
        engine?.let { engine ->
            engine.getVideoState().getVideoComponents().forEach { it.nativeRemoveFromEngine() }
            engine.getVideoState().clearVideoComponents()

            engine.getVideoState().getStickerComponents().forEach { it.nativeRemoveFromEngine() }
            engine.getVideoState().clearStickerComponents()

            engine.getVideoState().getAudioComponents().forEach { it.nativeRemoveFromEngine() }
            engine.getVideoState().clearAudioComponents()

            engine.getVideoState().getTextComponents().forEach { it.nativeRemoveFromEngine() }
            engine.getVideoState().clearTextComponents()
        }
    }

    fun attachSurface(
        surfaceView: SurfaceView,
        componentCallback: SurfaceHolder.Callback2? = null
    ) {
        engine?.setSurfaceView(surfaceView, componentCallback)
    }

    /**
     * Only the frame listener is dropped; the playing and composite listeners stay set. The
     * callback is detached before the engine is released, and onCallback also ignores events once
     * engine is null.
     */
    fun release() {
        frameUpdateCallback = null
        engine?.setEngineCallback(null)
        engine?.release()
        engine = null
        videoState = null
    }

    fun play() {
        engine?.play()
    }

    fun pause() {
        engine?.pause()
    }

    /**
     * Returns 0 when no video state is cached, and also for non-GIF output when the engine is
     * missing.
     */
    fun estimateCompositeSize(compositeParams: CompositeParams): Long {
        videoState?.let { videoState ->
            // GIF output size is estimated from the frame count and the frame area
            if (compositeParams.compositePath.endsWith(".gif", false)) {
                val qualityFactor = 0.4f
                // The duration is divided by 1,000,000 and multiplied by the frame rate, then
                // rounded to a whole frame count. For example, 2,000,000 at 10 fps gives 20
                // frames, and a 100 by 100 frame then yields 100*100*20*0.4 + 768 = 80,768.
                val intFrameRate = ((videoState.getDuration() / 1000000.0) * compositeParams.compositeFrameRate).roundToInt()
                return compositeParams.compositeSize.width
                    .times(compositeParams.compositeSize.height)
                    .times(intFrameRate)
                    .times(qualityFactor)
                    .plus(768)
                    .roundToLong()
            }

            engine?.let { engine ->
                return engine.estimateCompositeSize(compositeParams)
            }
        }
        return 0
    }

    fun notifyFrameUpdate() {
        frameUpdateCallback?.onFrameUpdate()
    }

    fun notifyPlayStart() {
        playingCallback?.onPlayStart()
    }

    fun notifyPlayPaused() {
        playingCallback?.onPlayPaused()
    }

    fun notifyPlayCompleted() {
        playingCallback?.onPlayCompleted()
    }

    fun notifyCompositeStart() {
        compositeCallback?.onCompositeStart()
    }

    /**
     * The float progress is truncated, not rounded, so 42.9 reaches the listener as 42.
     */
    fun notifyCompositeProgress(progress: Float) {
        compositeCallback?.onCompositeProgress(progress.toInt())
    }

    fun notifyCompositeCompleted() {
        compositeCallback?.onCompositeCompleted()
    }

    /**
     * The listener always receives the fixed message "error"; no detail from the engine event is
     * passed on.
     */
    fun notifyCompositeError() {
        compositeCallback?.onCompositeError("error")
    }

    fun notifyCompositeCancel() {
        compositeCallback?.onCompositeCancel()
    }

    fun isPlaying(): Boolean {
        if(engine == null) return false
        return engine?.getVideoState()?.isPlaying() ?: false
    }

    fun requestComponentFrame(component: VideoBaseComponent, index: Int) {
        engine?.let { engine ->
            engine.requestFrame(component, index)
        }
    }

    fun requestImageThumbnail(path: String, callback: ThumbnailBitmapCallback) {
        engine?.let { engine ->
            engine.requestImageThumbnail(path, callback)
        }
    }

    fun requestThumbnail(
        width: Int,
        height: Int,
        callback: ThumbnailBitmapCallback,
        accurateThumbnail: Boolean = false,
        stopOnComplete: Boolean = true
    ) {
        engine?.let { engine ->
            engine.requestThumbnail(width, height, callback, accurateThumbnail, stopOnComplete)
        }
    }

    fun seekTo(timeUs: Long) {
        engine?.let { engine ->
            engine.seekTo(timeUs)
        }
    }

    fun stop() {
        engine?.let { engine ->
            engine.stop()
        }
    }

    /**
     * Handles whatever event number the engine reports, matched against EngineMessage ordinals;
     * unmatched numbers are dropped. Each notify is posted to the main looper, so listeners run on
     * the main thread and read the listener fields when the task runs, not when the event arrived.
     * Progress is used only for composite progress.
     */
    override fun onCallback(event: Int, progress: Float) {
        if(engine != null) {
            when (event) {
                EngineMessage.MSG_FRAME_UPDATE.ordinal -> {
                    mainHandler.post {
                        notifyFrameUpdate()
                    }
                }

                EngineMessage.MSG_ON_PLAYING_START.ordinal -> {
                    mainHandler.post {
                        notifyPlayStart()
                    }
                }

                EngineMessage.MSG_ON_PLAYING_PAUSE.ordinal -> {
                    mainHandler.post {
                        notifyPlayPaused()
                    }
                }

                EngineMessage.MSG_ON_PLAYING_COMPLETE.ordinal -> {
                    mainHandler.post {
                        notifyPlayCompleted()
                    }
                }

                EngineMessage.MSG_ON_COMPOSITE_START.ordinal -> {
                    mainHandler.post {
                        notifyCompositeStart()
                    }
                }

                EngineMessage.MSG_ON_COMPOSITE_PROGRESS.ordinal -> {
                    mainHandler.post {
                        notifyCompositeProgress(progress)
                    }
                }

                EngineMessage.MSG_ON_COMPOSITE_COMPLETE.ordinal -> {
                    mainHandler.post {
                        notifyCompositeCompleted()
                    }
                }

                EngineMessage.MSG_ON_COMPOSITE_ERROR.ordinal -> {
                    mainHandler.post {
                        notifyCompositeError()
                    }
                }

                EngineMessage.MSG_ON_COMPOSITE_CANCEL.ordinal -> {
                    mainHandler.post {
                        notifyCompositeCancel()
                    }
                }
            }
        }
    }
    /**
     * Throws IllegalStateException both when the engine is null and when createAudio returns null;
     * the other load and add factories below follow the same pattern.
     */
    fun loadAudio(path: String): AVAudio {
        engine?.let { engine ->
            engine.createAudio(path)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun loadTemplate(id: Int): AVTemplate {
        engine?.let { engine ->
            engine.createTemplate(id)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun loadImage(path: String): AVImage {
        engine?.let { engine ->
            engine.createImage(path)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun loadPag(path: String): AVPag {
        engine?.let { engine ->
            engine.createPag(path)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun addPagSticker(path: String, info: PagStickerInfo): AVPagSticker {
        engine?.let { engine ->
            engine.createPagSticker(path, info)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun addSticker(info: StickerInfo): AVSticker {
        engine?.let { engine ->
            engine.createSticker(info)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun addTransition(
        start: VideoBaseComponent,
        end: VideoBaseComponent,
        effect: TransitionEffect
    ): AVTransition {
        engine?.let { engine ->
            engine.createTransition(start, end, effect)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    fun loadVideo(path: String): AVVideo {
        engine?.let { engine ->
            engine.createVideo(path)?.let { return it }
        }
        throw IllegalStateException("Engine not init!!")
    }

    /**
     * The processed bitmap, not the input, becomes the sticker, placed at 0,0 with its full width
     * and height, and is added through engine.addSticker rather than createSticker. It is
     * processed and returned even when the engine is null, in which case nothing is added.
     */
    fun addBitmapSticker(bitmap: Bitmap): Bitmap {
        val destRgba = BitmapProcessor.process(bitmap)
        val pagStickerInfo = StickerInfo(destRgba, 0, 0, destRgba.width, destRgba.height, 0f)
        engine?.let { engine ->
            engine.addSticker(pagStickerInfo)
        }
        return destRgba
    }

    fun startComposite(
        compositeParams: CompositeParams,
        compositeCallback: CompositeCallback
    ) {
        // The listener is stored before the export starts, so events from the very start are
        // routed to it. It stays set after completion.
        this.compositeCallback = compositeCallback
        engine?.let { engine ->
            engine.startComposite(compositeParams)
        }
    }
}
