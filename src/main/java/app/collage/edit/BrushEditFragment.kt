package app.collage.edit

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewControlsBinding
import app.collage.CollageTemplateDoodleBrush
import app.collage.ShapeOption
import app.collage.di.Dimens
import app.collage.di.ViewIds
import app.collage.render.dpToPx
import app.shape.ShapeType
import app.history.HistoryManager
import app.history.listener.HistoryListener
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import kotlinx.coroutines.launch

class BrushEditFragment : Fragment(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    HistoryListener {

    private lateinit var binding: PreviewControlsBinding
    /**
     * The view model is scoped to the host activity, so this fragment shares it with anything else
     * using activityViewModels there; the template id comes from the activity's intent extra, and
     * -1 is passed when the extra is absent.
     */
    private val viewModel: EditViewModel by activityViewModels {
        EditViewModel.EditViewModelFactory(
            requireActivity().application,
            requireActivity().intent.getLongExtra("arg_template_identity", -1L)
        )
    }
    /**
     * Both adapters are assigned in onViewCreated, and applyState needs them, so nothing may call
     * applyState before that point.
     */
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var shapeAdapter: ShapeAdapter

    // Brush pixel size range derived from resources.
    private val smallBrushSize: Float
            by lazy { resources.getDimension(Dimens.brushSizeSmall) }
    private val largeBrushSize: Float
            by lazy { resources.getDimension(Dimens.brushSizeLarge) }

    /**
     * Maps a 0..255 alpha onto the bar's range, for example alpha 128 with max 100 gives 50.19,
     * truncated to 50.
     */
    private fun alphaToProgress(alpha: Int, max: Int): Int {
        return (alpha / 255f * max).toInt().coerceIn(0, max)
    }

    /**
     * A non-positive max is replaced by 1 to avoid dividing by zero. For example, progress 50 of
     * 100 gives 127.5, truncated to 127.
     */
    private fun progressToAlpha(progress: Int, max: Int): Int {
        return ((progress / (if (max <= 0) {
            1
        } else {
            max
        }).toFloat()) * 255f).toInt().coerceIn(0, 255)
    }

    /**
     * Progress 0 yields largeBrushSize and progress max yields smallBrushSize. With large 40,
     * small 4 and max 100, progress 25 gives 40 + 0.25 × (4 − 40) = 31.
     */
    private fun progressToSize(
        progress: Int, max: Int
    ): Float {
        // A non-positive max is replaced by 1 so the division below cannot be by zero.
        val clamped = (if (max <= 0) { 1 } else { max }).toFloat()
        return largeBrushSize + (progress.toFloat() / clamped) * (smallBrushSize - largeBrushSize)
    }

    /**
     * This reverses progressToSize for either ordering of smallBrushSize and largeBrushSize.
     * If the two sizes are equal, every size maps to 0.
     */
    private fun sizeToProgress(
        size: Float, max: Int
    ): Int {
        val range = smallBrushSize - largeBrushSize
        return if (range == 0f) {
            0
        } else {
            (((size - largeBrushSize) / range) * max).toInt().coerceIn(0, max)
        }
    }

    /**
     * Setting progress from code makes the bars report a change with fromUser false, which
     * onProgressChanged ignores, so pushing state into the controls does not send it back to the
     * view model.
     */
    private fun applyState(brush: CollageTemplateDoodleBrush) {
        binding.seekThree.progress = sizeToProgress(
            brush.strokeWidth, binding.seekThree.max
        )
        binding.seekTwo.progress = sizeToProgress(
            brush.eraserStrokeWidth, binding.seekTwo.max
        )
        binding.seekOne.progress = alphaToProgress(
            brush.alpha, binding.seekOne.max
        )
        colorAdapter.selectColor(brush.color)
        shapeAdapter.selectShape(brush.shape)
        // Only one of the two control groups is shown, depending on whether the eraser shape is
        // active. INVISIBLE rather than GONE keeps the hidden group's space in the layout.
        val isEraser = brush.shape == ShapeType.SHAPE_ERASER
        binding.groupOne.visibility = if (isEraser) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.groupTwo.visibility = if (isEraser) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun dispatchColorSelected(color: Int) {
        viewModel.handleIntent(EditIntent.SetDoodleColor(color))
    }

    private fun dispatchShapeSelected(shape: ShapeOption) {
        viewModel.handleIntent(EditIntent.SetDoodleShape(shape.shape))
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection runs only while the view is at least STARTED and restarts on each
                // return to that state, so applyState is called again with the current brush.
                viewModel.brushState.collect { state -> applyState(state) }
            }
        }
    }

    /**
     * The callback is created enabled. It is registered against the view lifecycle in
     * onViewCreated, so it is dropped when the view is destroyed. setBackPressedEnabled can switch
     * it off.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            HistoryManager.restoreMark()
            // The three icons are disabled before doodling ends, so they cannot be clicked in the
            // meantime. Back ends with EndDoodling(false) after restoreMark, while confirm ends
            // with EndDoodling(true) without it.
            binding.iconFive.isEnabled = false
            binding.iconTwo.isEnabled = false
            binding.iconThree.isEnabled = false
            viewModel.handleIntent(EditIntent.EndDoodling(false))
        }
    }

    fun setBackPressedEnabled(enabled: Boolean) {
        backPressedCallback.isEnabled = enabled
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == ViewIds.undo) {
            HistoryManager.undo()
        } else if (id == ViewIds.redo) {
            HistoryManager.redo()
        } else if (id == ViewIds.clear) {
            // Clear first calls restoreMark on the history and only then asks the view model to
            // clear the doodles.
            HistoryManager.restoreMark()
            viewModel.handleIntent(EditIntent.ClearDoodles)
        } else if (id == ViewIds.confirm) {
            binding.iconFive.isEnabled = false
            binding.iconTwo.isEnabled = false
            binding.iconThree.isEnabled = false
            viewModel.handleIntent(EditIntent.EndDoodling(true))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PreviewControlsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the addListener in onViewCreated. Without it, the shared HistoryManager
        // would keep calling onHistoryChanged on a fragment whose views are gone.
        HistoryManager.removeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only changes made by the user's drag reach the view model; programmatic updates from
        // applyState stop here.
        if (!fromUser || seekBar == null) {
            return
        }
        val id = seekBar.id
        if (id == ViewIds.strokeWidthSeekBar) {
            viewModel.handleIntent(
                EditIntent.SetDoodleStrokeWidth(progressToSize(progress, seekBar.max))
            )
        } else if (id == ViewIds.eraserWidthSeekBar) {
            viewModel.handleIntent(
                EditIntent.SetDoodleEraserStrokeWidth(progressToSize(progress, seekBar.max))
            )
        } else if (id == ViewIds.alphaSeekBar) {
            viewModel.handleIntent(
                EditIntent.SetDoodleAlpha(progressToAlpha(progress, seekBar.max))
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Only the two width bars turn a preview on while dragging, and onStopTrackingTouch turns
        // it off on release. The alpha bar has no preview.
        when (seekBar?.id) {
            ViewIds.strokeWidthSeekBar -> viewModel.handleIntent(EditIntent.SetDoodleStrokePreview(true))
            ViewIds.eraserWidthSeekBar -> viewModel.handleIntent(EditIntent.SetDoodleEraserStrokePreview(true))
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (seekBar?.id) {
            ViewIds.strokeWidthSeekBar -> viewModel.handleIntent(EditIntent.SetDoodleStrokePreview(false))
            ViewIds.eraserWidthSeekBar -> viewModel.handleIntent(EditIntent.SetDoodleEraserStrokePreview(false))
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        HistoryManager.addListener(this)
        // The history icons start disabled until the first onHistoryChanged call sets them from
        // the history's real state.
        binding.iconFive.isEnabled = false
        binding.iconTwo.isEnabled = false
        binding.iconThree.isEnabled = false
        val itemSpace = requireContext().dpToPx(10f).toInt()
        binding.listOne.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                outRect.top = 0
                outRect.bottom = 0
                // Only the first item gets a left gap and every item gets a right gap, so with
                // 10dp spacing three colors lay out as gap, item, gap, item, gap, item, gap.
                outRect.left = if (pos == 0) {
                    itemSpace
                } else {
                    0
                }
                outRect.right = itemSpace
            }
        })
        colorAdapter = ColorAdapter { color -> dispatchColorSelected(color) }
        binding.listOne.adapter = colorAdapter

        // Decoration offsets for shape list
        val shapeItemSpace = requireContext().dpToPx(6f).toInt()
        binding.listTwo.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.bottom = shapeItemSpace
                    outRect.top = shapeItemSpace
                    val pos = parent.getChildAdapterPosition(view)
                    outRect.left = if (pos == 0) shapeItemSpace else 0
                    outRect.right = shapeItemSpace
                }
            }
        )
        // The shape adapter receives the same pixel spacing that its decoration uses.
        shapeAdapter = ShapeAdapter(shapeItemSpace) { shape -> dispatchShapeSelected(shape) }
        binding.listTwo.adapter = shapeAdapter
        binding.iconFive.setOnClickListener(this)
        binding.iconTwo.setOnClickListener(this)
        binding.iconThree.setOnClickListener(this)
        binding.thumbOne.setOnClickListener(this)
        binding.seekThree.setOnSeekBarChangeListener(this)
        binding.seekTwo.setOnSeekBarChangeListener(this)
        binding.seekOne.setOnSeekBarChangeListener(this)
        // This runs last because applyState uses colorAdapter and shapeAdapter, which are only
        // initialized above.
        observeState()
    }

    override fun onHistoryChanged(undoSize: Int, redoSize: Int, markIndex: Int, title: String) {
        // The callback's arguments are not used; the enabled states are read again from
        // HistoryManager. The third icon simply follows the undo icon.
        binding.iconFive.isEnabled = HistoryManager.canUndo()
        binding.iconTwo.isEnabled = HistoryManager.canRedo()
        binding.iconThree.isEnabled = binding.iconFive.isEnabled
    }

    companion object {
        /**
         * The tag is the class's canonical name, used to identify this fragment.
         */
        val TAG = BrushEditFragment::class.java.canonicalName
        fun getTag() = TAG
        fun newInstance(): Fragment = BrushEditFragment()
    }
}
