/*
 * Bottom sheet that lets the user pick a volume on a seek bar from 0 to 200, where the float
 * volume is shown times 100. newInstance stores the callback and the starting volume, and
 * onViewCreated applies them to the bar and label. The callback receives the integer progress each
 * time the user releases the bar and again on confirm, while cancel only dismisses. The binding
 * exists only from onCreateView to onDestroyView.
 */
package volume

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogVolumeBinding
import com.fenvaro.assemble.R

class VolumeDialog : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Scale is 1.0 to progress 100. For example 0.75 shows as 75 and 2.0 fills the bar.
     */
    private var volume = 0f
    private var binding: DialogVolumeBinding? = null
    private var callback: VolumeCallback? = null

    private val requireBinding: DialogVolumeBinding
        get() = binding!!

    /**
     * When called before the view exists, only the field changes, and onViewCreated applies it
     * later.
     */
    fun updateVolume(currentVolume: Float) {
        this.volume = currentVolume
        binding?.let {
            // toInt truncates, so 0.999 becomes 99.
            it.seekBar.progress = (currentVolume * 100).toInt()
            it.valueText.text =
                String.format(getString(R.string.volume_format), it.seekBar.progress.toString())
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Values already sent from onStopTrackingTouch are not taken back.
        if (id == R.id.cancelButton) {
            dismiss()
        } else if (id == R.id.confirmButton) {
            // Sends the integer progress, for example 150 for 1.5, not the float.
            callback?.onVolumeChanged(requireBinding.seekBar.progress)
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogVolumeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The max is set before progress, so starting values above 100 are not clamped to the
        // default max of 100.
        requireBinding.seekBar.max = 200
        requireBinding.cancelButton.setOnClickListener(this)
        requireBinding.confirmButton.setOnClickListener(this)
        requireBinding.seekBar.progress = (volume * 100).toInt()
        requireBinding.valueText.text =
            String.format(getString(R.string.volume_format), requireBinding.seekBar.progress.toString())
        requireBinding.seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // Runs on every change, including ones set in code, so the label always
                    // follows the bar.
                    requireBinding.valueText.text =
                        String.format(getString(R.string.volume_format), progress.toString())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Reports each release of the bar, so the caller may hear several values
                    // before confirm or cancel.
                    callback?.onVolumeChanged(requireBinding.seekBar.progress)
                }
            },
        )
    }

    fun interface VolumeCallback {
        fun onVolumeChanged(progress: Int)
    }

    companion object {
        /**
         * The callback and volume are stored as fields, not in the arguments Bundle.
         */
        fun newInstance(
            templateVolumeCallback: VolumeCallback,
            intialVolume: Float,
        ): VolumeDialog {
            return VolumeDialog().also {
                it.callback = templateVolumeCallback
                it.volume = intialVolume
            }
        }
    }
}
