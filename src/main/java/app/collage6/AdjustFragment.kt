/*
 * Shows three sliders that edit numeric adjustment values held in the activity-scoped
 * CollageEditorViewModel. It hides the slider group when the LayoutEditorViewModel layout contains
 * an irregular placeholder layer. Values flow both ways: collected cropPoints entries are scaled
 * into slider positions and labels, while user drags are scaled back by the same per-slider
 * dimension maxima and passed to the setters. The maxima must be loaded before the collectors
 * start, and onViewCreated does this by reading them first.
 */
package app.collage6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.LayoutEditorViewModel
import colorpicker.binding.SeekBarPanelBinding
import com.fenvaro.photo.simple.collage.model.PlaceholderLayerEntity
import kotlinx.coroutines.launch
import com.fenvaro.assemble.R

class AdjustFragment : Fragment(), SeekBar.OnSeekBarChangeListener {
    /**
     * Both view models are activity-scoped, so they are shared with other fragments of the same
     * activity; the layout one is built through a factory that takes the Application.
     */
    private val viewModel: LayoutEditorViewModel by activityViewModels {
        createViewModelFactory()
    }
    private val adjustController: CollageEditorViewModel by activityViewModels()
    private lateinit var binding: SeekBarPanelBinding

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        return LayoutEditorViewModel.Factory(application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SeekBarPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * These hold pixel values of dimension resources and are read in onViewCreated. They stay zero
     * until then, and dividing by zero in the collector would yield infinite or NaN positions.
     */
    private var sliderMaxFirst = 0f

    private var sliderMaxSecond = 0f

    private var sliderMaxThird = 0f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sliderMaxFirst = resources.getDimension(R.dimen.slider_max_first)
        sliderMaxSecond = resources.getDimension(R.dimen.slider_max_second)
        sliderMaxThird = resources.getDimension(R.dimen.slider_max_third)

        binding.seekBarThird.setOnSeekBarChangeListener(this)
        binding.seekBarSecond.setOnSeekBarChangeListener(this)
        binding.seekBarFirst.setOnSeekBarChangeListener(this)

        // This runs last so that the three maxima are already set when the first emissions are
        // scaled.
        launchCollectors()
    }

    private fun launchCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both flows are collected concurrently in child coroutines, restarted whenever the
            // fragment reaches CREATED again and cancelled when it drops below it.
            this@AdjustFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.collageLayoutFlow.collect { layout ->
                        if (layout != null) {
                            // Regular controls are hidden when any placeholder layer is irregular
                            val containPlaceholderLayer = layout.layers.any {
                                (it is PlaceholderLayerEntity && it.irregular)
                            }
                            binding.groupControls.visibility = if (containPlaceholderLayer) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                }
                launch {
                    adjustController.cropPoints.collect {
                        // Lists with fewer than three values are ignored, so the sliders keep
                        // their current positions.
                        if (it.size >= 3) {
                            val contrast = it[0]
                            val brightness = it[1]
                            val saturation = it[2]
                            // A stored value is scaled back to a slider position. For example,
                            // value 1.5 with maximum 3.0 and slider max 100 gives progress 50;
                            // toInt truncates, so 49.9 becomes 49.
                            binding.seekBarThird.progress =
                                (((brightness / sliderMaxSecond) * binding.seekBarSecond.max).toInt())
                            binding.seekBarSecond.progress =
                                (((contrast / sliderMaxFirst) * binding.seekBarThird.max).toInt())
                            binding.seekBarFirst.progress =
                                (((saturation / sliderMaxThird) * binding.seekBarFirst.max).toInt())

                            // The labels show the integer slider position, not the stored value.
                            binding.tvThird.text = binding.seekBarThird.progress.toString()
                            binding.tvSecond.text = binding.seekBarSecond.progress.toString()
                            binding.tvFirst.text = (binding.seekBarFirst.progress).toString()
                        }
                    }
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags are forwarded. Progress set by the collector arrives with fromUser
        // false, so skipping it keeps that update from being written back to the view model in a
        // loop.
        if (fromUser) {
            val max = seekBar.max
            when (seekBar.id) {
                R.id.seekBarThird -> {
                    // The position is converted to a value: progress 25 of max 100 with maximum
                    // 4.0 gives 1.0. max.toFloat() keeps the division from being integer division,
                    // which would truncate to zero.
                    val value = sliderMaxSecond * (progress / max.toFloat())
                    adjustController.setContrast(value)
                    binding.tvThird.text = progress.toString()
                }

                R.id.seekBarSecond -> {
                    val value = sliderMaxFirst * (progress / max.toFloat())
                    adjustController.setBrightness(value)
                    binding.tvSecond.text = progress.toString()
                }

                R.id.seekBarFirst -> {
                    val value = sliderMaxThird * (progress / max.toFloat())
                    adjustController.setSaturation(value)
                    binding.tvFirst.text = progress.toString()
                }


            }
        }

    }

    /**
     * Required by the listener interface; nothing happens when a drag starts or ends.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
