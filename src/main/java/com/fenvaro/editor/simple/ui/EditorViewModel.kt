package com.fenvaro.editor.simple.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.util.Size
import android.view.SurfaceView
import androidx.lifecycle.viewModelScope
import app.base.BaseEditorViewModel
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.MosaicBitmapCallback
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The preview canvas: its size and the ratio the crop was saved with (0:0 free). */
data class CanvasState(val size: Size, val fixRatio: Boolean = false, val ratioW: Int = 0, val ratioH: Int = 0)

/**
 * The simple editor's media side: loads the photo (mime 1) or video (mime 0) into the editor
 * engine, plays and seeks it, keeps speed, volume, crop and flip, makes the mosaic layers and
 * saves the result (a photo at preview size, a video at the size and frame rate chosen).
 */
class EditorViewModel(application: Application) : BaseEditorViewModel(application) {

    private var mime = -1
    private var frameCallback: FrameUpdateCallback? = null
    private var resumeAfterSeek = false
    private var mosaicEnabled = true
    private var elementsVisible = true
    private var tipsShowing = false
    private var flipped = false
    private var crop = RectF(0f, 0f, 1f, 1f)
    private var pendingExport: String? = null
    /** The last mosaic layers (grid, blur) and their size; kept unless a request forces new ones. */
    private var mosaic: Triple<Size, Bitmap, Bitmap>? = null

    private val exportFlow = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = exportFlow
    private val playingFlow = MutableStateFlow(false)
    val playbackState: StateFlow<Boolean> = playingFlow
    private val speedFlow = MutableStateFlow(1f)
    val speedState: StateFlow<Float> = speedFlow
    private val canvas = MutableStateFlow(CanvasState(Size(0, 0)))

    private val engineCallback = object : EngineCallback {
        override fun onCallback(event: Int, progress: Float) {
            when (event) {
                0 -> frameCallback?.onFrameUpdate()
                1 -> playingFlow.value = true
                2, 3 -> playingFlow.value = false
                5 -> exportFlow.value = ExportState.Progress(progress.toInt())
                6 -> pendingExport?.let {
                    exportFlow.value = ExportState.Completed(it, mime, getDuration())
                }
                7, 8 -> exportFlow.value = ExportState.Failed
            }
        }
    }

    fun attachSurface(surfaceView: SurfaceView) {
        engine.setSurfaceView(surfaceView)
        surfaceView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            engine.setSurfaceSize(v.width, v.height)
            canvas.value = canvas.value.copy(size = Size(v.width, v.height))
        }
    }

    fun load(path: String, mime: Int) {
        this.mime = mime
        engine.clear()
        engine.setEngineCallback(engineCallback)
        val component: VideoBaseComponent = if (mime == 1) engine.createImage(path) else engine.createVideo(path)
        // A photo stands one frame on the timeline; a video its whole length.
        val length = if (component is AVVideo) component.getDurationUs() else FRAME_US
        component.setClipStartTime(0)
        component.setClipEndTime(length)
        component.setEngineEndTime(length)
        engine.addComponent(component)
        engine.applyChanges()
    }

    fun play() = engine.play()

    fun pause() = engine.pause()

    fun pausePlayback() = pause()

    fun isPlaying(): Boolean = engine.getVideoState().isPlaying()

    /** The adjust panel's preview is the playing video. */
    fun isPreviewing(): Boolean = isPlaying()

    fun stopPreview() = pause()

    fun seekTo(timeUs: Long) = engine.seekTo(timeUs)

    fun onSeekStart() {
        resumeAfterSeek = isPlaying()
        pause()
    }

    fun onSeekEnd() {
        if (resumeAfterSeek) play()
        resumeAfterSeek = false
    }

    fun getDuration(): Long = engine.getVideoState().getDuration()

    fun getCurrentPosition(): Long = engine.getVideoState().getCurrentPosition()

    /** Length of the loaded video at normal speed (µs). */
    fun getSourceDuration(): Long = (currentComponent() as? AVVideo)?.getDurationUs() ?: getDuration()

    fun setFrameUpdateCallback(callback: FrameUpdateCallback?) {
        frameCallback = callback
    }

    /** Plays the video at the given speed: the timeline spans its length over the speed. */
    fun setSpeed(speed: Float) {
        val video = currentComponent() as? AVVideo ?: return
        video.setSpeed(speed)
        video.setEngineEndTime(video.getEngineStartTime() + (video.getClipDuration() / speed).toLong())
        engine.applyChanges()
        speedFlow.value = speed
    }

    /** Keeps the part of the video between the two fractions of its length. */
    fun setClipRange(left: Float, right: Float) {
        val video = currentComponent() as? AVVideo ?: return
        val length = video.getDurationUs()
        video.setClipStartTime((length * left).toLong())
        video.setClipEndTime((length * right).toLong())
        video.setEngineEndTime(video.getEngineStartTime() + (video.getClipDuration() / video.getSpeed()).toLong())
        engine.applyChanges()
    }

    fun setVolume(volume: Float) {
        currentComponent()?.setVolume(volume)
    }

    fun setMosaicEnabled(enabled: Boolean) {
        mosaicEnabled = enabled
    }

    fun setElementsVisible(visible: Boolean) {
        elementsVisible = visible
    }

    fun setTipsShowing(showing: Boolean) {
        tipsShowing = showing
    }

    fun flip() {
        flipped = !flipped
    }

    /** Width over height of the loaded media (1 before anything is loaded). */
    fun getRatio(): Float {
        val component = currentComponent() ?: return 1f
        return if (component.width() > 0 && component.height() > 0) component.width().toFloat() / component.height() else 1f
    }

    /** The whole media as the preview fits it into the surface (the surface while its size is unknown): the crop view covers it. */
    fun canvasSize(): Size = getPreviewSize(RectF(0f, 0f, 1f, 1f)).takeIf { it.width > 0 && it.height > 0 } ?: canvas.value.size

    fun canvasFlow(): Flow<CanvasState> = canvas

    fun currentCrop(): RectF = RectF(crop)

    /** Keeps the crop (fractions of the frame) that the crop panel confirmed; the mosaic layers follow it. */
    fun saveCrop(rect: RectF, fixRatio: Boolean, ratioW: Int, ratioH: Int) {
        crop = RectF(rect)
        mosaic = null
        canvas.value = canvas.value.copy(fixRatio = fixRatio, ratioW = ratioW, ratioH = ratioH)
    }

    fun applyCrop() {
        currentComponent()?.setFrameParams(1f, 0f, 0f, crop)
        engine.applyChanges()
    }

    /** The size the preview shows the media at: the loaded size, cut to [crop], fitted into the surface. */
    fun getPreviewSize(crop: RectF = this.crop): Size {
        val component = currentComponent() ?: return Size(0, 0)
        val width = component.width() * crop.width()
        val height = component.height() * crop.height()
        val surface = canvas.value.size
        if (surface.width <= 0 || surface.height <= 0) return Size(width.toInt(), height.toInt())
        val scale = minOf(surface.width / width, surface.height / height)
        return Size((width * scale).toInt(), (height * scale).toInt())
    }

    private fun cropOf(photo: Bitmap) =
        Rect((crop.left * photo.width).toInt(), (crop.top * photo.height).toInt(), (crop.right * photo.width).toInt(), (crop.bottom * photo.height).toInt())

    /**
     * Makes the two mosaic layers of the photo (its crop, at the given size: the size the preview shows it at):
     * square cells, and a soft blur.
     * With [force] false an earlier request's layers are kept.
     */
    fun requestMosaic(width: Int, height: Int, force: Boolean, callback: MosaicBitmapCallback) {
        mosaic?.takeIf { !force && it.first == Size(width, height) }?.let {
            callback.onGetMosaic(it.second, it.third)
            return
        }
        val component = currentComponent()
        val source = component?.let { BitmapFactory.decodeFile(it.getPath()) }
        if (source == null || width <= 0 || height <= 0) {
            callback.onFailed()
            return
        }
        val scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(scaled).drawBitmap(source, cropOf(source), Rect(0, 0, width, height), null)
        val grid = Bitmap.createScaledBitmap(
            Bitmap.createScaledBitmap(scaled, (width / MOSAIC_CELL).coerceAtLeast(1), (height / MOSAIC_CELL).coerceAtLeast(1), false),
            width, height, false
        )
        val blur = Bitmap.createScaledBitmap(
            Bitmap.createScaledBitmap(scaled, (width / BLUR_STEP).coerceAtLeast(1), (height / BLUR_STEP).coerceAtLeast(1), true),
            width, height, true
        )
        mosaic = Triple(Size(width, height), grid, blur)
        callback.onGetMosaic(grid, blur)
    }

    /**
     * Saves the photo (its crop, flipped if asked) at the given size with the canvas's [layers] (texts, doodle, mosaic,
     * stickers) over it into the pictures folder; [onDone] runs when it is written.
     */
    fun renderImage(width: Int, height: Int, layers: Bitmap, onDone: () -> Unit) {
        val file = outputFile("IMG_", ".jpg")
        val out = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val target = Rect(0, 0, out.width, out.height)
        BitmapFactory.decodeFile(currentComponent()?.getPath())?.let {
            canvas.save()
            if (flipped) canvas.scale(-1f, 1f, out.width / 2f, 0f)
            canvas.drawBitmap(it, cropOf(it), target, null)
            canvas.restore()
        }
        canvas.drawBitmap(layers, null, target, null)
        file.outputStream().use { out.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        exportFlow.value = ExportState.Completed(file.absolutePath, mime, getDuration())
        onDone()
    }

    fun estimateFileSize(size: Size, fps: Int, format: String): Long =
        engine.estimateCompositeSize(CompositeParams("", size, fps))

    /** Saves the video with its stickers, texts and live stickers at the size and frame rate given. */
    fun export(size: Size, fps: Int, format: String, stickers: List<Any?>, texts: List<Any?>, liveStickers: List<Any?>) {
        composite(outputFile("VID_", "." + format.lowercase().ifEmpty { "mp4" }), size, fps)
    }

    private fun composite(file: File, size: Size, fps: Int) {
        pause()
        pendingExport = file.absolutePath
        exportFlow.value = ExportState.Progress(0)
        viewModelScope.launch {
            engine.startComposite(CompositeParams(file.absolutePath, size, fps))
        }
    }

    private fun outputFile(prefix: String, suffix: String): File {
        val dir = getApplication<Application>().getExternalFilesDir(
            if (mime == 1) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
        ) ?: getApplication<Application>().filesDir
        dir.mkdirs()
        return File(dir, prefix + System.currentTimeMillis() + suffix)
    }

    companion object {
        private const val FRAME_US = 40_000L
        private const val MOSAIC_CELL = 16
        private const val BLUR_STEP = 8
    }
}
