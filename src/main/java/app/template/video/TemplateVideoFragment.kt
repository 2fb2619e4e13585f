/*
 * Lets the user choose which stretch of a video fills a template image slot, and how that video is
 * scaled and shifted inside a crop frame. onViewCreated connects a PreviewEngine to the surface
 * view and loads the replacement file. Once the component is added, it sizes the timeline, seeks
 * to timeOffset and, after the crop view lays out, sets up pinch scaling through setupEditor. The
 * timeline seekbar drives playback, while the frame callback loops playback inside a
 * template-length window and reports progress back to the seekbar. On confirm, computeCropRect
 * turns the surface's scale and translation into a normalized rectangle that is passed with the
 * chosen times to ClipCallback.
 */
package app.template.video

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import databinding.FragmentTemplateBinding
import editor.EditorBuilder
import app.media.util.createVideoMediaList
import app.editor.PreviewEngine
import res.DrawableRes
import res.IdRes
import app.timing.TimerCallback
import app.util3.VideoSizeCalculator

/**
 * Implements View.OnClickListener so a single onClick serves the surface, cancel, confirm and play
 * views registered in onViewCreated.
 */
class TemplateVideoFragment : Fragment(), View.OnClickListener {
    private var binding: FragmentTemplateBinding? = null
    /**
     * Throws when binding is null, for example before onCreateView has run.
     */
    private val requireBinding: FragmentTemplateBinding get() = binding!!
    /**
     * Set only by newInstance; when it is null, onViewCreated wires nothing and player is never
     * created.
     */
    private var templateImage: TemplateImage? = null
    private var player: PreviewEngine? = null
    /**
     * Throws when player is null, so every callback that uses it relies on templateImage having
     * been present in onViewCreated.
     */
    private val requirePlayer:PreviewEngine get() = player!!
    /**
     * Assigned only in newInstance; a fragment built another way throws here on confirm.
     */
    private lateinit var mTemplateVideoClipCallback: ClipCallback
    /**
     * Start position, used both as the seekbar progress and as the player seek target once the
     * video has loaded.
     */
    private var timeOffset: Long = 0

    /**
     * Shared by the editor scale listener, setupEditor and computeCropRect; starts at 1 and is
     * overwritten from the template's saved scale.
     */
    private var scale = 1.0f
    /**
     * Filled by computeCropRect on confirm, as fractions of the scaled surface size.
     */
    private var cropRect: RectF? = null

    companion object {
        /**
         * Values go into fields rather than an arguments Bundle, so a fragment recreated by the
         * system has a null templateImage and sets nothing up.
         */
        fun newInstance(
            templateImage: TemplateImage,
            templateVideoClipCallback: ClipCallback,
            timeOffset: Long
        ): TemplateVideoFragment {
            val fragment = TemplateVideoFragment()
            fragment.templateImage = templateImage
            fragment.mTemplateVideoClipCallback = templateVideoClipCallback
            fragment.timeOffset = timeOffset
            return fragment
        }
    }

    interface ClipCallback {
        /**
         * cropRect holds fractions of the scaled surface, and translationX and translationY are
         * the surface view's pixel offsets.
         */
        fun onClipSelected(startTime: Long, endTime: Long, cropRect: RectF?, scale: Float, translationX: Float, translationY: Float)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A back press pops this fragment and then disables the callback so later presses reach
        // other handlers; the callback is tied to this fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
                isEnabled = false
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTemplateBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consumes clicks on the root so they don't reach the views behind it
        view.setOnClickListener{ onRootClick(it) }
        templateImage?.let {
            player = PreviewEngine()
            requireBinding.surfaceView.setOnClickListener(this)
            requireBinding.cancelButton.setOnClickListener(this)
            requireBinding.confirmButton.setOnClickListener(this)
            requireBinding.playButton.setOnClickListener(this)
            requireBinding.surfaceView.setZOrderMediaOverlay(true)
            requirePlayer.attachSurface(requireBinding.surfaceView)
            // The duration is divided by 1000 twice, so 2,500,000 becomes 2.5 and is shown as
            // "2.5s".
            val time = it.duration / 1000f / 1000f
            val text = String.format("%.1fs", time)
            requireBinding.durationText.text = text
            // The seekbar moves the player to the touched position, starts it on start, and on
            // stop pauses, resets and restores the play icon.
            requireBinding.timeLineSeekbar.setOnTimeLineProgressChangeListener(object : TimerCallback {
                override fun onTick(presentationTimeUs: Long) {
                    requirePlayer.setPlaybackPosition(presentationTimeUs)
                }

                override fun onStart() {
                    requirePlayer.play()
                }

                override fun onStop() {
                    requirePlayer.pause()
                    requirePlayer.reset()
                    requireBinding.playButton.setImageResource(DrawableRes.play)
                }
            })
            // Worked case: with startTime 1,000,000, template duration 3,000,000 and getPosition
            // 10,000,000, clipDuration is 3,000,000. A dt of 2,500,000 gives progress 0.5. When dt
            // reaches 4,000,000, the engine is flushed, seeks back to startTime, is reset, and
            // progress drops to 0.
            requirePlayer.setFrameUpdateCallback(object : FrameUpdateCallback {
                override fun onFrameUpdate() {
                    val dt = requirePlayer.getDuration()
                    // The clip length is the shorter of requirePlayer.getPosition() and the template's
                    // duration, so the progress fraction is never taken over more than the
                    // template needs.
                    val clipDuration = if (requirePlayer.getPosition() < it.duration) requirePlayer.getPosition()
                    else it.duration
                    // The seekbar's current progress marks the start of the window that is looped.
                    val startTime = requireBinding.timeLineSeekbar.timeLineProgress
                    var progress = (dt.toFloat() - startTime) / clipDuration
                    if (dt >= startTime + it.duration || dt == clipDuration) {
                        requirePlayer.flushEngine()
                        requirePlayer.seekTo(startTime)
                        requirePlayer.reset()
                        progress = 0f
                    }
                    requireBinding.timeLineSeekbar.setTemplateClipProgress(progress)
                }

            })
            // The crop frame takes the aspect ratio of the bounds of the material layer's parent.
            val rect = it.materialLayer.parent().bounds
            val width = rect.width()
            val height = rect.height()
            requireBinding.cropView.setFrameRatio(width, height)
            // replaceFilePath is force-unwrapped, so a null path throws before anything loads.
            requirePlayer.setDataSource(it.replaceFilePath!!, componentCallback = object : ComponentCallback {
                override fun onAddSuccess() {
                    // Rotations of 90 or 270 swap width and height, so a 1920x1080 source rotated
                    // 90 sets a 1080x1920 view size.
                    fun restoreLayout() {
                        requirePlayer.getCurrentComponent()?.let { component ->
                            val video = component as AVVideo
                            val rotate = video.sourceRotate
                            val w = if (rotate == 90 || rotate == 270) video.height()
                            else video.width()
                            val h = if (rotate == 90 || rotate == 270) video.width()
                            else video.height()
                            requirePlayer.setViewSize(w, h)
                        }

                        // Caps the timeline window at the same minimum the frame callback uses for
                        // clipDuration.
                        val duration = if (requirePlayer.getPosition() < it.duration) requirePlayer.getPosition()
                        else it.duration
                        requireBinding.timeLineSeekbar.setTemplateDurationUs(duration)
                        requireBinding.timeLineSeekbar.createVideoMediaList(it.replaceFilePath!!, requirePlayer.getPosition())
                        requireBinding.timeLineSeekbar.setTimeLineProgress(timeOffset)
                        requirePlayer.seekTo(timeOffset)
                        // The listener removes itself on its first call, so setupEditor runs once,
                        // after the crop view has measured and frameRect is valid.
                        requireBinding.cropView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                requireBinding.cropView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                setupEditor()
                                // After 50 ms the player is seeked again to timeOffset and reset,
                                // following the editor setup.
                                requireBinding.surfaceView.postDelayed({
                                    requirePlayer.seekTo(timeOffset)
                                    requirePlayer.reset()
                                }, 50)
                            }
                        })
                    }
                    // Posting defers the layout work to the surface view's message queue instead
                    // of running it inside the add callback.
                    requireBinding.surfaceView.post{
                        restoreLayout()
                    }
                }

                // A failed add does nothing, so the screen stays without a video.
                override fun onAddFailed() {
                }
            })
        }
    }

    private fun onRootClick(view: View?) {

    }

    /**
     * Sizes the surface with coverSize when scaleMode is 3 and with fitSize otherwise, using the
     * crop frame and the rotation-corrected video size. It then attaches an editor that allows
     * scaling but not rotation, offset to the crop frame's top-left. Finally it applies the
     * template's saved scale and translation to both the surface and the editor.
     */
    private fun setupEditor() {
        requirePlayer.getCurrentComponent()?.let {
            val component = it as AVVideo
            val rect = requireBinding.cropView.frameRect()
            val rotate = component.sourceRotate
            val w = if (rotate == 90 || rotate == 270) component.height()
            else component.width()
            val h = if (rotate == 90 || rotate == 270) component.width()
            else component.height()
            val cropW = rect.right - rect.left
            val cropH = rect.bottom - rect.top
            val size = if (templateImage?.scaleMode == 3) {
                VideoSizeCalculator.coverSize(
                    Size(cropW.toInt(), cropH.toInt()), Size(w, h)
                )
            } else {
                VideoSizeCalculator.fitSize(
                    Size(cropW.toInt(), cropH.toInt()), Size(w, h)
                )
            }
            val sw = size.width
            val sh = size.height
            requireBinding.surfaceView.let { sv ->
                val lp = sv.layoutParams
                lp.width = sw
                lp.height = sh
                sv.requestLayout()
            }

            val editorBuilder = EditorBuilder.create(requireActivity(), requireBinding.surfaceContainer, requireBinding.surfaceView)
            editorBuilder.setRotateEnabled(false)
            editorBuilder.setScaleEnabled(true)
            editorBuilder.setOffset(rect.left.toInt(), rect.top.toInt())
            // Pinch gestures update scale, which computeCropRect later reads.
            editorBuilder.setOnScaleChangeListener(object : EditorBuilder.EditorProgressListener {
                override fun onScaleChanged(newScale: Float) {
                    scale = newScale
                }
            })
            this.templateImage?.let { t ->
                scale = t.scale
                // A saved scale of 0 is treated as 1, which keeps the surface visible and keeps sw
                // and sh in computeCropRect from being zero.
                if (scale == 0f)
                    scale = 1f
                requireBinding.surfaceView.apply {
                    scaleX = scale
                    scaleY = scale
                    translationX = t.translationX
                    translationY = t.translationY
                }
                editorBuilder.setScale(scale)
                editorBuilder.setTranslation(t.translationX, t.translationY)
            }
        }
    }

    override fun onClick(p0: View?) {
        val id = p0?.id
        if (id == IdRes.backId || id == IdRes.closeId) {
            // Runs only when isReady is false: a playing engine is flushed and shows the play
            // icon; otherwise the engine is reset and shows the pause icon.
            if (!requirePlayer.isReady()) {
                if (requirePlayer.isPlaying()) {
                    requirePlayer.flushEngine()
                    requireBinding.playButton.setImageResource(DrawableRes.play)
                } else {
                    requirePlayer.reset()
                    requireBinding.playButton.setImageResource(DrawableRes.pause)
                }
            }
        } else if (id == IdRes.cancelId) {
            parentFragmentManager.popBackStack()
        } else if (id == IdRes.confirmId) {
            templateImage?.let {
                // The crop rectangle must be computed before the callback so that it reflects the
                // current scale and translation.
                computeCropRect()
                val x = requireBinding.surfaceView.translationX
                val y = requireBinding.surfaceView.translationY
                val start = requireBinding.timeLineSeekbar.timeLineProgress
                // The end time is always start plus the template duration, whatever length the
                // timeline window was capped to.
                mTemplateVideoClipCallback.onClipSelected(start, start + it.duration, cropRect, scale, x, y)
            }
            // Pops even when templateImage is null, in which case no callback is made.
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the engine but keeps the player reference.
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        // Flushes the engine when paused and resets the icon to play, so resuming shows a stopped
        // state.
        player?.flushEngine()
        requireBinding.playButton.setImageResource(DrawableRes.play)
    }

    /**
     * The scaled surface grows about its centre, so the crop's offset into it is half the surplus
     * minus the translation. For example, with a 1000x800 surface, scale 2, a 1000x800 crop and
     * translationX 100, left is 400 and top is 400. That gives RectF(0.2, 0.25, 0.7, 0.75).
     */
    private fun computeCropRect() {
        val ox = requireBinding.surfaceView.translationX
        val oy = requireBinding.surfaceView.translationY
        val width = requireBinding.surfaceView.width
        val height = requireBinding.surfaceView.height
        val sw = width * scale
        val sh = height * scale
        val rect = requireBinding.cropView.frameRect()
        val cropW = rect.right - rect.left
        val cropH = rect.bottom - rect.top

        // toInt truncates toward zero, so edges can lose up to a pixel before normalizing.
        val left = ((sw - cropW) / 2 - ox).toInt()
        val top = ((sh - cropH) / 2 - oy).toInt()
        val right = (left + cropW).toInt()
        val bottom = (top + cropH).toInt()

        cropRect = RectF(left / sw, top / sh, right / sw, bottom / sh)
    }
}
