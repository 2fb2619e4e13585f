/*
 * Plays one video file in a full-screen fragment, driving a PreviewEngine that draws onto the
 * layout's SurfaceView and reports each frame back. The file path and URI come from the fragment
 * arguments or saved state in onCreate. onViewCreated then builds the engine, loads the file,
 * sizes the view once the component is added, and wires the buttons and the seek bar. Frame
 * callbacks refresh the elapsed time and a 0–100 seek bar, seeking back to 0 when it reaches 100.
 * A main-thread Handler fades the control overlay out 3000 ms after most interactions, and
 * onDestroyView releases the engine and clears the binding.
 */
package app.video

import android.animation.Animator
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.activity.OnBackPressedCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import databinding.VideoPlayerBinding
import app.editor.PreviewEngine
import com.fenvaro.assemble.R
import util.TimeFormatter

class VideoPlayerFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Message codes for uiHandler: UI_HIDE fades the overlay out and UI_SHOW fades it in; both
         * are cleared in onDestroyView so nothing runs against a destroyed view.
         */
        private const val UI_HIDE = 101
        private const val UI_SHOW = 102

        /**
         * The bundle keys "uri" and "filePath" must match the keys read back in onCreate and
         * written in onSaveInstanceState.
         */
        fun newInstance(videoUri: Uri, filePath: String): VideoPlayerFragment {
            var fragment = VideoPlayerFragment()
            var bundle = Bundle()
            bundle.putParcelable("uri", videoUri)
            bundle.putString("filePath", filePath)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var _binding: VideoPlayerBinding? = null
    private lateinit var coVideoPlayer: PreviewEngine
    private var videoUri: Uri? = null
    private var filePath: String? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, and gates onProgressChanged
     * so that seek-bar updates outside a drag do not move the playback position.
     */
    private var seeking = false
    /**
     * Captured when a drag starts so that onStopTrackingTouch can decide whether to pause and
     * reset the engine afterwards.
     */
    private var wasPlayingBeforeSeek = false
    /**
     * Runs on the main looper, so the fade calls touch views on the UI thread; returning true
     * marks every message as handled.
     */
    private val uiHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            UI_HIDE -> fadeOutControls()
            UI_SHOW -> fadeInControls()
        }
        true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This callback uses coVideoPlayer, so it relies on onViewCreated having assigned it. handleOnBackPressed
        // follows the same steps as the close button.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 0. 释放资源
                coVideoPlayer.setFrameUpdateCallback(null)
                coVideoPlayer.flushEngine()
                // 1. 让 Activity 执行其默认的返回操作 (finish)
                activity?.finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (videoUri != null) outState.putParcelable("uri", videoUri)
        if (filePath != null) outState.putString("filePath", filePath)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. 优先从 SavedInstanceState 恢复 (如果发生了配置变更)
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so the values stored by onSaveInstanceState
            // survive recreation even though the arguments are still present.
            videoUri = savedInstanceState.getParcelable("uri")
            filePath = savedInstanceState.getString("filePath")
        } else {
            // 2. 否则从 Arguments 获取 (首次创建)
            videoUri = arguments?.getParcelable("uri")
            filePath = arguments?.getString("filePath")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = VideoPlayerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The engine is created here rather than in onCreate, so coVideoPlayer is only initialised
        // once a view exists; the back callback and onPause depend on that.
        coVideoPlayer = PreviewEngine()
        binding.surfaceView.setZOrderMediaOverlay(true)
        val surfaceView = binding.surfaceView
        coVideoPlayer.attachSurface(surfaceView)
        coVideoPlayer.setFrameUpdateCallback(object : FrameUpdateCallback {
            // 进度回调
            override fun onFrameUpdate() {
                updateProgress()
                _binding?.let {
                    // updateProgress has just set the bar, so 100 means the position has reached
                    // the duration.
                    if (it.sb.progress == 100) {
                        //循环播放
                        coVideoPlayer.seekTo(0)
                        coVideoPlayer.reset()
                        it.playPauseIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24)
                    }
                }
            }
        })
        //2.加载组件
        filePath?.let {
            coVideoPlayer.setDataSource(it, componentCallback = object : ComponentCallback {
                override fun onAddFailed() {
                }

                override fun onAddSuccess() {
                    // The load result can arrive after the fragment has been removed, in which
                    // case no view work is attempted.
                    if (!isAdded || isDetached) return
                    try {
                        // Posting to the SurfaceView runs the sizing on the UI thread, after the
                        // surface's pending layout work.
                        _binding?.surfaceView?.post {
                            val component = coVideoPlayer.getCurrentComponent() ?: return@post
                            try {
                                _binding?.timeEnd?.text =
                                    TimeFormatter.format(coVideoPlayer.getDuration() / 1000)
                                val video = component as AVVideo
                                var width: Int
                                var height: Int
                                // A rotation of 90 or 270 means the frames are displayed sideways,
                                // so the reported dimensions are swapped. For example, a 1920x1080
                                // source with rotation 90 is sized as 1080x1920.
                                when (video.sourceRotate) {
                                    90, 270 -> {
                                        width = video.height()
                                        height = video.width()
                                    }

                                    else -> {
                                        width = video.width()
                                        height = video.height()
                                    }
                                }
                                _binding?.let {
                                    coVideoPlayer.setViewSize(width, height)
                                    coVideoPlayer.reset()
                                }
                            } catch (e: Exception) {

                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            })
        }
        binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        binding.close.setOnClickListener(this)
        binding.ff.setOnClickListener(this)
        binding.forward.setOnClickListener(this)
        binding.playPause.setOnClickListener(this)
        binding.backward.setOnClickListener(this)
        binding.sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (seeking) {
                    // Maps the 0–100 bar onto the duration. For example, progress 40 with a
                    // duration of 10000 requests position 4000.
                    coVideoPlayer.setPlaybackPosition((progress / 100f * coVideoPlayer.getDuration()).toLong())
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                showControls()
                seeking = true
                // Recorded before flushEngine and play change the engine's state, so it reflects
                // the state before the drag began.
                wasPlayingBeforeSeek = coVideoPlayer.isPlaying()
                coVideoPlayer.flushEngine()
                coVideoPlayer.play()
                binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_pause_24)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
                seeking = false
                if (wasPlayingBeforeSeek) {
                    coVideoPlayer.pause()
                    coVideoPlayer.reset()
                    binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24)
                }
                // Position and duration are divided by 1000 before formatting, the same scaling
                // that updateProgress and the end-time label use.
                binding.timeStart.text = TimeFormatter.format(coVideoPlayer.getPosition() / 1000)
            }
        })
        // Schedules the first automatic hide, so the controls start visible and fade out after
        // 3000 ms with no interaction.
        uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
    }

    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; reading it outside that
     * window throws, which is why the asynchronous callbacks use _binding instead.
     */
    val binding: VideoPlayerBinding get() = _binding!!
    override fun onPause() {
        super.onPause()
        coVideoPlayer.flushEngine()
        binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_pause_24)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The frame callback is detached before release and before _binding is nulled, so no
        // further progress updates target a released engine.
        coVideoPlayer.setFrameUpdateCallback(null)
        uiHandler.removeMessages(UI_HIDE)
        uiHandler.removeMessages(UI_SHOW)
        coVideoPlayer.release()
        _binding = null
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.close) {
            coVideoPlayer.setFrameUpdateCallback(null)
            coVideoPlayer.flushEngine()
            activity?.finish()
        } else if (v?.id == R.id.forward) {
            // 快进
            showControls()
            val wasPlaying = coVideoPlayer.isPlaying()
            // The seek bar is not moved here; the next frame callback's updateProgress brings it
            // in line with the new position.
            coVideoPlayer.seekTo(coVideoPlayer.getPosition() + 5000000)
            if (wasPlaying) {
                coVideoPlayer.reset()
            }
            uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
        } else if (v?.id == R.id.playPause) {
            showControls()
            if (coVideoPlayer.isPlaying()) {
                coVideoPlayer.flushEngine()
                binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_pause_24)
            } else {
                coVideoPlayer.reset()
                binding.playPauseIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24)
            }
            uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
        } else if (v?.id == R.id.backward) {
            // 快退
            showControls()
            val wasPlaying = coVideoPlayer.isPlaying()
            coVideoPlayer.seekTo(coVideoPlayer.getPosition() - 5000000)
            if (wasPlaying) {
                coVideoPlayer.reset()
            }
            uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
        } else if (v?.id == R.id.ff) {
            uiHandler.removeMessages(UI_HIDE)
            uiHandler.removeMessages(UI_SHOW)
            // The ff view toggles the overlay by hand, so both pending messages are removed first
            // to stop a scheduled fade from undoing the toggle.
            if (binding.controls.getVisibility() == View.VISIBLE) {
                fadeOutControls()
            } else {
                fadeInControls()
            }
        }
    }

    /**
     * Shows the controls immediately, with no animation, by cancelling any running fade and the
     * pending hide and then restoring the fully shown values. Callers re-arm the hide themselves
     * once their action finishes.
     */
    private fun showControls() {
        binding.controls.animate().cancel()
        uiHandler.removeMessages(UI_HIDE)
        binding.controls.visibility = View.VISIBLE
        binding.controls.alpha = 1f
        binding.controls.translationY = 0f
    }

    private fun fadeInControls() {
        // Visibility is set in onAnimationStart because fadeOutControls leaves the overlay GONE,
        // and starting at alpha 0 avoids a flash before the fade.
        binding.controls.alpha = 0f
        binding.controls.animate()
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.controls.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Each completed fade-in re-arms the 3000 ms auto-hide.
                    uiHandler.sendEmptyMessageDelayed(UI_HIDE, 3000)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .translationY(0f)
            .alpha(1f)
            .start()
    }

    private fun fadeOutControls() {
        binding.controls.alpha = 1f
        binding.controls.animate()
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The view can be destroyed before the fade ends, so this checks _binding
                    // instead of using the throwing accessor.
                    if (_binding?.controls != null)
                        _binding?.controls?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .translationY(binding.controls.height.toFloat())
            .alpha(0f)
            .start()
    }

    private fun updateProgress() {
        _binding?.let {
            it.timeStart.text = TimeFormatter.format((coVideoPlayer.getPosition() / 1000))
            // The ratio is computed in floating point so that it does not truncate to 0. For
            // example, position 2500 of 10000 gives progress 25.
            it.sb.progress = ((coVideoPlayer.getPosition() / coVideoPlayer.getDuration().toFloat()) * 100).toInt()
        }
    }

}
