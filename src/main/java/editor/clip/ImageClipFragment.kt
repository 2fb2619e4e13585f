/*
 * Lets the user set how long an image is shown, as a duration in microseconds between 1,000,000
 * and 10,000,000. The seek bar progress maps linearly onto that range, and its listener is the
 * only place that updates duration. The duration picker dialog only moves the seek bar. Confirm
 * reports the current duration to a parent fragment that implements ImageClipCallback, and Cancel
 * reports the duration originally passed in. State survives recreation through the "duration" key.
 */
package editor.clip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import databinding.ImageClipFragmentBinding
import resources.ViewIds
import slideshow.editor.ui.DurationPickerDialog
import kotlin.math.roundToLong

class ImageClipFragment : Fragment(), View.OnClickListener {

    private var _binding: ImageClipFragmentBinding? = null
    private val binding: ImageClipFragmentBinding get() = _binding!!
    private var duration = 0L // micros
    private var callback: ImageClipCallback? = null

    companion object {
        fun newInstance(duration: Long) = ImageClipFragment().apply {
            arguments = Bundle().apply {
                putLong("duration", duration)
            }
        }
    }

    interface ImageClipCallback {
        fun onDurationChanged(duration: Long)
    }

    private fun getMaxDuration(): Float {
        // Span of the range, 10,000,000 minus 1,000,000; the seek bar listener adds the 1,000,000
        // floor back.
        return 9000000F
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is ImageClipCallback) {
            callback = parentFragment as ImageClipCallback
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.btn_cancel -> {
                // Tapped Cancel
                callback?.onDurationChanged(arguments?.getLong("duration") ?: duration)
                parentFragmentManager.popBackStack()
            }

            ViewIds.btn_confirm -> {
                callback?.onDurationChanged(duration)
                parentFragmentManager.popBackStack()
            }

            ViewIds.btn_duration -> {
                DurationPickerDialog(
                    view.context,
                ) { seconds ->
                    applySliderValue(seconds)
                }.show()
            }
        }
    }

    private fun applySliderValue(seconds: Float) {
        // Input is clamped to 1,000,000..10,000,000 microseconds, so 0.4 s becomes 1 s and 12 s
        // becomes 10 s.
        var micros = seconds.times(1000000).roundToLong()

        if (micros > 10000000L) {
            micros = 10000000
        }

        if (micros < 1000000L) {
            micros = 1000000
        }

        // Scales into seek bar units: 3.2 s is 3,200,000 micros, and with max 100 gives 2,200,000
        // * 100 / 9,000,000 = 24 after integer division. duration is not set here and follows from
        // the progress listener.
        val newProgress = ((micros - 1000000L) *
                binding.durationSeekBar.getMax() / (10000000L - 1000000L)).toInt()
        binding.durationSeekBar.progress = newProgress
        binding.durationSeekBar.setBubbleText(String.format("%.1fs", micros / 1000000f))
        binding.durationSeekBar.showBubble(true, 50)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins; the return leaves onCreate before arguments are read.
        savedInstanceState?.let {
            duration = it.getLong("duration")
            return
        }

        arguments?.let {
            duration = it.getLong("duration")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ImageClipFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("duration", duration)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the root clickable so taps do not reach views behind this fragment.
        binding.root.setOnClickListener { /* no-op */ }

        binding.btnConfirm.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
        binding.btnDuration.setOnClickListener(this)

        // Duration runs from 1000000 to 10000000
        val initialProgress = ((duration - 1000000L) / getMaxDuration() * 100)
        val progressInt = initialProgress.toInt()
        binding.durationSeekBar.progress = progressInt.toInt()
        updateMarkerText()
        // progress changes
        binding.durationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Inverse of the initial mapping: progress 50 of max 100 gives 0.5 * 9,000,000 +
                // 1,000,000 = 5,500,000 micros, shown as 5.5s.
                duration =
                    ((progress.toFloat() / binding.durationSeekBar.max.toFloat()) * getMaxDuration()).toLong() + 1000000
                updateMarkerText()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    private fun updateMarkerText() {
        binding.durationSeekBar.markerTextView.text = String.format("%.1fs", duration / 1000f / 1000f)
    }
}
