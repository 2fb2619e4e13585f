// Stand-in for the in-house editor engine com.fenvaro.media.matrix.editor_v2.AVEngine (JNI, native
// "fenvaro-editor-v2"), which can't load under Robolectric. It keeps the timeline state the callers set
// and read (components, their spans, effects), runs a play clock on the main looper and reports through
// EngineCallback with the engine's event codes (0 frame update, 1 playing start, 2 playing pause,
// 3 playing complete, 4-8 composite start/progress/complete/error/cancel). It renders nothing: a
// composite writes the timeline's first frame, JPEG-encoded, to the output path.
package com.fenvaro.media.matrix.editor_v2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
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
import java.io.File
import java.io.FileOutputStream

class AVEngine {

    private var callback: EngineCallback? = null
    private val handle = nextHandle++
    private val videoState = VideoState(handle)
    private var released = false
    private var muted = false
    private var frameSize = android.util.Size(0, 0)
    private val clock = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!videoState.playing) return
            videoState.position = (videoState.position + FRAME_US).coerceAtMost(videoState.getDuration())
            callback?.onCallback(0, 0f)
            if (videoState.position >= videoState.getDuration()) {
                videoState.playing = false
                callback?.onCallback(3, 0f)
            } else {
                clock.postDelayed(this, FRAME_US / 1000)
            }
        }
    }

    fun nativeHandle(): Long = handle

    fun newHandle(): Long = nextHandle++

    fun setEngineCallback(callback: EngineCallback?) {
        this.callback = callback
    }

    fun getVideoState(): VideoState = videoState

    fun isReady(): Boolean = !released

    fun isMuted(): Boolean = muted

    fun createVideo(path: String): AVVideo = AVVideo(this, path)

    fun createImage(path: String): AVImage = AVImage(this, path)

    fun createAudio(path: String): AVAudio = AVAudio(this, path)

    fun createTemplate(templateType: Int): AVTemplate = AVTemplate(this, templateType)

    fun createPag(path: String): AVPag = AVPag(this, path)

    fun createPagSticker(path: String, info: PagStickerInfo): AVPagSticker = AVPagSticker(this, path, info)

    fun createSticker(info: StickerInfo): AVSticker = AVSticker(this, info)

    fun createTransition(start: VideoBaseComponent, end: VideoBaseComponent, effect: TransitionEffect): AVTransition =
        AVTransition(this, start, end, effect)

    fun addSticker(info: StickerInfo) {
        addComponent(createSticker(info))
    }

    fun addComponent(component: AVComponent, callback: ComponentCallback? = null, frameIndex: Int = -1) {
        videoState.add(component, frameIndex)
        callback?.onAddSuccess()
    }

    fun removeComponent(component: AVComponent, callback: ComponentRemovedCallback? = null, forced: Boolean = false) {
        videoState.remove(component)
        callback?.onRemoved()
    }

    fun clear() {
        pause()
        videoState.clear()
        videoState.position = 0
    }

    fun setSurfaceView(surfaceView: SurfaceView, callback: SurfaceHolder.Callback2? = null) {}

    fun setSurfaceSize(width: Int, height: Int) {
        videoState.setSurfaceSize(width, height)
    }

    /** Size of the frame the timeline is composed into. */
    fun setFrameSize(width: Int, height: Int) {
        frameSize = android.util.Size(width, height)
    }

    fun getFrameSize(): android.util.Size = frameSize

    fun setMuted(isMuted: Boolean) {
        muted = isMuted
    }

    fun applyChanges() {
        videoState.layOut()
        callback?.onCallback(0, 0f)
    }

    fun play() {
        if (videoState.position >= videoState.getDuration()) videoState.position = 0
        videoState.playing = true
        callback?.onCallback(1, 0f)
        clock.removeCallbacks(tick)
        clock.postDelayed(tick, FRAME_US / 1000)
    }

    fun pause() {
        clock.removeCallbacks(tick)
        if (!videoState.playing) return
        videoState.playing = false
        callback?.onCallback(2, 0f)
    }

    fun stop() {
        pause()
        videoState.position = 0
    }

    fun seekTo(timeUs: Long) {
        videoState.position = timeUs.coerceIn(0, videoState.getDuration().coerceAtLeast(0))
        callback?.onCallback(0, 0f)
    }

    fun setPlayPosition(timeUs: Long) = seekTo(timeUs)

    fun flush() {
        callback?.onCallback(0, 0f)
    }

    fun reset() {
        clock.removeCallbacks(tick)
        videoState.playing = false
        videoState.position = 0
    }

    fun release() {
        reset()
        released = true
        videoState.clear()
    }

    /** Bytes of the output: the bit rate given (or 0.1 bit per pixel and frame) over the timeline's length. */
    fun estimateCompositeSize(params: CompositeParams): Long {
        val seconds = videoState.getDuration() / 1_000_000.0
        val bitRate = if (params.compositeBitRate > 0) params.compositeBitRate.toDouble()
        else params.compositeSize.width * params.compositeSize.height * params.compositeFrameRate * 0.1
        return (bitRate * seconds / 8).toLong()
    }

    fun requestFrame(component: VideoBaseComponent, index: Int) {
        callback?.onCallback(0, 0f)
    }

    fun requestImageThumbnail(path: String, callback: ThumbnailBitmapCallback) {
        callback.onGetThumbnail(BitmapFactory.decodeFile(path))
    }

    fun requestThumbnail(
        width: Int,
        height: Int,
        callback: ThumbnailBitmapCallback,
        accurateThumbnail: Boolean = false,
        stopOnComplete: Boolean = true
    ) {
        val frame = frameAt(videoState.position) ?: return callback.onGetThumbnail(null)
        callback.onGetThumbnail(if (width > 0 && height > 0) Bitmap.createScaledBitmap(frame, width, height, true) else frame)
    }

    fun startComposite(params: CompositeParams) {
        val callback = callback
        callback?.onCallback(4, 0f)
        val frame = frameAt(0) ?: Bitmap.createBitmap(
            params.compositeSize.width.coerceAtLeast(1), params.compositeSize.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        try {
            val out = File(params.compositePath)
            out.parentFile?.mkdirs()
            for (step in 1..4) callback?.onCallback(5, step * 25f)
            FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback?.onCallback(6, 100f)
        } catch (e: Exception) {
            callback?.onCallback(7, 0f)
        }
    }

    /** The picture of the first visual component that spans the given time, read from its file. */
    private fun frameAt(timeUs: Long): Bitmap? {
        val component = videoState.getVideoComponents().filterIsInstance<VideoBaseComponent>()
            .firstOrNull { timeUs >= it.engineStartTime && timeUs < it.engineEndTime }
            ?: videoState.getVideoComponents().filterIsInstance<VideoBaseComponent>().firstOrNull()
            ?: return null
        if (component is AVImage) return BitmapFactory.decodeFile(component.path)
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(component.path)
            val bitmap = retriever.getFrameAtTime(timeUs - component.engineStartTime + component.clipStartTime)
            retriever.release()
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val FRAME_US = 40_000L
        private var nextHandle = 1L
    }
}

/** Stand-in for the engine's event listener (event code, progress). */
interface EngineCallback {
    fun onCallback(event: Int, progress: Float)
}
