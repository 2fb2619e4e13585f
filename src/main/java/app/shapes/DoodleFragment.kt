/*
 * Controls a doodle tool panel. It turns seek bar drags into strength, opacity and intensity
 * values on a view model shared with the activity. It routes reset, undo, redo and confirm taps to
 * CommandHistory, which is reached statically. Its toolStateListener is added in onViewCreated and
 * removed in onDestroyView, so the undo, redo and confirm buttons follow the history only while
 * the view exists. Choosing a shape in the filter list sets the shape type and swaps which of two
 * groups is shown, depending on whether the shape is the eraser.
 */
package app.shapes

import app.collage.editor.DoodleViewModel
import app.collage.render2.SystemUtils
import app.command.CommandHistory
import app.decoration.ItemSpacingDecoration
import colorpicker.binding.AdjustPanelBinding
import app.shape.ShapeType
import com.fenvaro.assemble.R
import tool.ToolStateListener
import ui.collage.ColorAdapter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

class DoodleFragment : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    companion object {
        const val fragmentTag = "DoodleFragment"

        private val TAG = DoodleFragment::class.java.canonicalName
        fun getTag() = TAG
        fun newInstance(): Fragment = DoodleFragment()
    }

    private lateinit var binding: AdjustPanelBinding

    private val minSize by lazy {
        resources.getDimension(R.dimen.min_brush_size)
    }

    private val maxSize by lazy {
        resources.getDimension(R.dimen.max_brush_size)
    }

    private val viewModel: DoodleViewModel by activityViewModels()

    /**
     * Confirm and undo are both enabled only when the undo stack is non-empty, and redo only when
     * the redo stack is non-empty.
     */
    private val toolStateListener = object : ToolStateListener {
        override fun onStateChanged(undoSize: Int, redoSize: Int, event: Int, title: String) {
            binding.ivConfirm.isEnabled = undoSize > 0
            binding.ivUndo.isEnabled = undoSize > 0
            binding.ivRedo.isEnabled = redoSize > 0
        }
    }

    /**
     * Empties the command history, disables all three history buttons to match the empty history,
     * then resets the view model state.
     */
    fun resetCanvas() {
        CommandHistory.clear()

        binding.ivConfirm.isEnabled = false
        binding.ivUndo.isEnabled = false
        binding.ivRedo.isEnabled = false

        viewModel.reset()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivAction -> resetCanvas()
            R.id.ivRedo -> CommandHistory.redo()
            R.id.ivUndo -> CommandHistory.undo()
            // The history is trimmed before the view model commits the drawing.
            R.id.ivConfirm -> {
                CommandHistory.trimToLimits()
                viewModel.commit()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = AdjustPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CommandHistory.removeListener(toolStateListener)
    }

    /**
     * Only user drags are forwarded, so progress set from code leaves the view model unchanged.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            when (seekBar.id) {
                // Strength and intensity map linearly from 0 at progress 0 up to maxSize - minSize
                // at full progress; minSize is not added back. For example, with a span of 40 and
                // max 100, progress 25 gives 10.
                R.id.seekBarStrength -> {
                    viewModel.setStrength((maxSize - minSize) * progress / seekBar.max.toFloat())
                }

                R.id.seekBarOpacity -> {
                    // Map the progress onto an alpha value in 0..255
                    val opacity = progress * 255f / seekBar.max.toFloat()
                    viewModel.setOpacity(opacity.toInt())
                }

                R.id.seekBarIntensity -> {
                    viewModel.setIntensity((maxSize - minSize) * progress / seekBar.max.toFloat())
                }
            }
        }
    }

    /**
     * Only strength and intensity report tracking; opacity drags set no tracking flag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (seekBar.id) {
            R.id.seekBarStrength -> viewModel.setStrengthTracking(true)
            R.id.seekBarIntensity -> viewModel.setIntensityTracking(true)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (seekBar.id) {
            R.id.seekBarStrength -> viewModel.setStrengthTracking(false)
            R.id.seekBarIntensity -> viewModel.setIntensityTracking(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with removeListener in onDestroyView so the listener never touches a binding from
        // a destroyed view.
        CommandHistory.addListener(toolStateListener)

        binding.ivConfirm.isEnabled = false
        binding.ivUndo.isEnabled = false
        binding.ivRedo.isEnabled = false

        // Opacity and intensity start at the default brush size as a fraction of the span, scaled
        // to the bar's max and truncated. For example, default 20, span 40 and max 100 give 50.
        // These values are set before the seek bar listeners are attached, so they do not reach
        // the view model.
        val brushSize = resources.getDimension(R.dimen.default_brush_size)
        binding.seekBarStrength.progress = 100
        binding.seekBarOpacity.progress =
            (brushSize / (maxSize - minSize) * binding.seekBarOpacity.max).toInt()
        binding.seekBarIntensity.progress =
            (brushSize / (maxSize - minSize) * binding.seekBarIntensity.max).toInt()

        binding.recyclerEffects.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.recyclerEffects.adapter = ColorAdapter {
            viewModel.selectColor(it)
        }

        // A 6dp spacing in pixels, used by the filter decoration and also passed to ShapeAdapter.
        val offset = SystemUtils.dpToPx(requireContext(), 6f).toInt()
        // Only right offsets separate neighbouring items, so the gap between items is one offset
        // wide, and the list edges are padded by one offset.
        binding.recyclerFilters.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = offset
                outRect.bottom = offset
                // Only the first item gets a left offset
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) offset else 0
                outRect.right = offset
            }
        })
        // The eraser hides the effects group and shows the filter group, and any other shape does
        // the reverse. INVISIBLE keeps the hidden group's layout space.
        val filterAdapter = ShapeAdapter(offset) {
            val isEraser = it.third == ShapeType.SHAPE_ERASER
            binding.groupEffects.visibility = if (isEraser) View.INVISIBLE else View.VISIBLE
            binding.groupFilters.visibility = if (isEraser) View.VISIBLE else View.INVISIBLE

            viewModel.setShapeType(it.third)
        }
        binding.recyclerFilters.adapter = filterAdapter

        // Every registered view shares onClick, which dispatches on the view id.
        binding.ivConfirm.setOnClickListener(this)
        binding.ivUndo.setOnClickListener(this)
        binding.ivRedo.setOnClickListener(this)

        binding.ivEffect.setOnClickListener(this)

        binding.seekBarOpacity.setOnSeekBarChangeListener(this)
        binding.seekBarIntensity.setOnSeekBarChangeListener(this)
        binding.seekBarStrength.setOnSeekBarChangeListener(this)
    }
}
