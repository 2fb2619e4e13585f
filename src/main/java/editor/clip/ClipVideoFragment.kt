/*
 * Lets the user trim a video to a sub-range with a cut-range slider while playing it back through
 * a shared VideoEditorViewModel. Clip bounds and duration are held in microseconds relative to the
 * source video, and every position sent to the view model is shifted by estimate. Handle drags
 * update clipStart and clipEnd, and applyClipRange pushes them as the trim range. Two flows drive
 * the play button icon and the progress thumb. Confirm or Cancel reports to a parent fragment that
 * implements ClipVideoCallback, then pops the back stack.
 */
package editor.clip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.videoeditor.ClipState
import app.videoeditor.VideoEditorViewModel
import com.bumptech.glide.Glide
import com.fenvaro.slideshow.editor.ui.widget.cut.CutRangeView
import databinding.ClipFragmentBinding
import kotlinx.coroutines.launch
import resources.DrawableIds
import resources.ViewIds
import util.TimeFormatter
import kotlin.math.roundToLong

class ClipVideoFragment : Fragment(), CutRangeView.RangeCutListener, View.OnClickListener {

    private val viewModel: VideoEditorViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: ClipFragmentBinding? = null
    private val binding: ClipFragmentBinding get() = _binding!!
    /**
     * clipStart and clipEnd are microsecond offsets from the start of the source, not including
     * estimate.
     */
    private var clipStart = 0L
    private var clipEnd = 0L
    private var path: String? = null
    private var duration = 0L
    private var callback: ClipVideoCallback? = null
    /**
     * Offset added to every clip position before it reaches the view model, mapping clip time onto
     * the view model's timeline.
     */
    private var estimate = 0L

    companion object {
        fun newInstance(
            path: String,
            clipStart: Long,
            clipEnd: Long,
            duration: Long,
            est: Long
        ) = ClipVideoFragment().apply {
            // These keys must match the ones read in onCreate and written in onSaveInstanceState.
            arguments = Bundle().apply {
                putString("path", path)
                putLong("clip_start", clipStart)
                putLong("duration", duration)
                putLong("clip_end", clipEnd)
                putLong("est", est)
            }
        }
    }

    /**
     * Callback interface for communicating back to the host.
     */
    interface ClipVideoCallback {
        fun onClipRangeChosen(clipStart: Long, clipEnd: Long)
        fun onClipCancelled()
    }

    override fun onCutProgress(progress: Float) {
        // Maps slider progress inside the clip to an absolute position: estimate 1,000,000, clip
        // 2,000,000..6,000,000 and progress 0.5 give 5,000,000.
        val realSeekMillis = estimate + clipStart + (clipEnd - clipStart) * progress
        viewModel.scrubTo(realSeekMillis.toLong())
    }

    override fun onCutDown(side: Int) {
        viewModel.pause()

    }

    override fun onSeekProgress(progress: Float) {
        // Unlike onCutProgress, progress here spans the whole source duration, not only the clip.
        val realSeekMillis = progress.times(duration)
        viewModel.scrubTo((estimate + realSeekMillis).toLong())
    }

    override fun onCutUp(side: Int) {
        viewModel.stop()
        val left = binding.cutRangeView.mPLeft
        val right = binding.cutRangeView.mPRight
        // Converts handle fractions to microseconds: duration 20,000,000 with left 0.25 gives
        // clipStart 5,000,000.
        clipStart = (duration * left).roundToLong()
        clipEnd = (duration * right).roundToLong()
        applyClipRange()
        // The seek runs after a short delay, once the new trim range is applied. Side 0 is the
        // left handle, which seeks to the clip start; any other side seeks just before the clip
        // end and puts the thumb at the end.
        binding.cutRangeView.postDelayed({
            if (side == 0) {
                viewModel.seekTo(estimate + (clipStart))
                binding.cutRangeView.setProgress(0f)
            } else {
                viewModel.seekTo(estimate + (clipEnd - 5))
                binding.cutRangeView.setProgress(1f)
            }
        }, 10L)
        updateLabels()
    }

    override fun onCutStart() {
        viewModel.pause()
    }

    override fun onCutStop() {
        viewModel.stop()
    }

    private fun updateLabels() {
        binding.tvClipTime.text = TimeFormatter.format((clipEnd - clipStart) / 1000)
        // Lengths are in microseconds, so dividing twice by 1000 gives seconds.
        binding.tvClipSeconds.text = String.format("%.1fs / ", (clipEnd - clipStart) / 1000f / 1000f)
        binding.tvTotalSeconds.text = String.format("%.1fs", duration / 1000f / 1000f)
    }

    /**
     * Applies the current clip range, offset by the start estimate, to VideoEditorViewModel.
     */
    private fun applyClipRange() {
        val trimStart = (estimate + clipStart)
        // Simplifies to estimate + clipEnd; with estimate 1,000,000 and clip 2,000,000..6,000,000
        // the trim range is 3,000,000..7,000,000.
        val trimEnd = (estimate + clipStart) + (clipEnd - clipStart)
        viewModel.setTrimRange(trimStart, trimEnd)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent does not implement the callback, callback stays null and the buttons only
        // pop the back stack.
        if (parentFragment is ClipVideoCallback) {
            callback = parentFragment as ClipVideoCallback
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.btn_cancel -> {
                // Tapped Cancel
                callback?.onClipCancelled()
                parentFragmentManager.popBackStack()
            }

            ViewIds.btn_play -> {
                if (viewModel.isPlaying()) viewModel.pause() else viewModel.playTrimRange()
            }

            ViewIds.btn_confirm -> {
                // Reports values without estimate, i.e. relative to the source video.
                callback?.onClipRangeChosen(clipStart, clipEnd)
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence; the return leaves onCreate so arguments are not read over
        // it.
        savedInstanceState?.let {
            clipStart = it.getLong("clip_start")
            clipEnd = it.getLong("clip_end")
            duration = it.getLong("duration")
            estimate = it.getLong("est")
            path = it.getString("path")
            return
        }

        arguments?.let {
            clipStart = it.getLong("clip_start")
            clipEnd = it.getLong("clip_end")
            duration = it.getLong("duration")
            path = it.getString("path")
            estimate = it.getLong("est")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ClipFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("clip_start", clipStart)
        outState.putLong("clip_end", clipEnd)
        outState.putLong("duration", duration)
        outState.putLong("est", estimate)
        outState.putString("path", path)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A click listener makes the root clickable, so taps are consumed here instead of reaching
        // views behind the fragment.
        binding.root.setOnClickListener { /* no-op */ }

        // 1) Load the video into the cut-range view and hook up the buttons
        path?.let { p ->
            binding.cutRangeView.setRangeCutListener(this)
            binding.cutRangeView.loadVideo(p, duration)
            binding.btnCancel.setOnClickListener(this)
            binding.btnConfirm.setOnClickListener(this)
            binding.btnPlay.setOnClickListener(this)
        }

        // Apply the saved range once the view has been laid out
        binding.cutRangeView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes it run only once, on the first layout pass.
                binding.cutRangeView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.cutRangeView.setRange(
                    clipStart.toFloat() / duration,
                    clipEnd.toFloat() / duration
                )
            }
        })

        // 2) Show the initial duration labels
        updateLabels()

        // 3) Pass the clip range to the view model
        applyClipRange()

        // 4) Observe the play state and swap the play button icon
        lifecycleScope.launch {
            // Both collectors stop when the view lifecycle falls below CREATED and restart if it
            // reaches CREATED again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.playStateFlow.collect { state ->
                    when (state) {
                        is ClipState.Started -> {
                            Glide.with(this@ClipVideoFragment).load(DrawableIds.ic_state_playing)
                                .into(binding.btnPlay)

                        }

                        is ClipState.Paused -> {
                            Glide.with(this@ClipVideoFragment).load(DrawableIds.ic_state_paused)
                                .into(binding.btnPlay)
                        }

                        is ClipState.Completed -> {
                            // Seek back to the start offset
                            viewModel.seekTo(estimate)
                        }
                    }
                }
            }
        }

        // 5) Observe the playback position and move the progress indicator

        lifecycleScope.launch {
            // Observe playback progress from the ViewModel
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.aspectRatioFlow.collect { clipProgress ->
                    // Compute the slider's progress Float [0..1]
                    val thumbPos = clipProgress.currentPosition - (estimate + clipStart)
                    val clipLen = clipEnd - clipStart
                    val f = thumbPos.toFloat() / clipLen.toFloat()
                    binding.cutRangeView.setProgress(f)
                    binding.tvCurrentTime.text = TimeFormatter.format((clipProgress.currentPosition - (estimate + clipStart)) / 1000)
                }
            }
        }
    }
}
