/*
 * Hosts a horizontal list of crop ratios and tracks the chosen one as hasRatio with ratioW and
 * ratioH. It reports choices to a parent fragment that implements CropViewCallback. The starting
 * CropModel comes from the arguments set by newInstance, or from saved state after recreation, and
 * preselects the matching row in CropRatioAdapter. Selecting a row updates the fields and calls
 * onDialogShow. Reset clears the fields and calls onReset. Confirm calls onCropApplied and then
 * pops this fragment.
 */
package slideshow.crop

import databinding.GenerateViewModel
import app.videoeditor.VideoEditorViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.CROP_OPTIONS
import com.fenvaro.slideshow.editor.data.CropModel
import com.fenvaro.slideshow.editor.data.CropRatio
import slideshow.SpaceItemDecoration
import res.Dimens
import res.ViewIds

class CropFragment : Fragment(), View.OnClickListener {

    private val viewModel by activityViewModels<VideoEditorViewModel>()
    private var _binding: GenerateViewModel? = null
    /**
     * The binding exists only between onCreateView and onDestroyView, so reading it outside that
     * window throws.
     */
    private val binding get() = _binding!!
    private var adapter: CropRatioAdapter? = null
    /**
     * When hasRatio is false, ratioW and ratioH are kept at 0, so the callbacks never receive a
     * stale pair.
     */
    private var hasRatio = false
    private var ratioW = 0
    private var ratioH = 0
    private var callback: CropViewCallback? = null
    private var cropModel: CropModel? = null

    interface CropViewCallback {
        fun onDialogShow(hasRatio: Boolean, ratioW: Int, ratioH: Int)
        fun onCropApplied(hasRatio: Boolean, ratioW: Int, ratioH: Int)
        fun onReset()
    }

    companion object {
        private const val BUNDLE_CROP_MODEL = "crop_model"

        fun newInstance(cropModel: CropModel) = CropFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_CROP_MODEL, cropModel)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments, so the model written in
        // onSaveInstanceState is the one that comes back after recreation.
        savedInstanceState?.let {
            cropModel = BundleCompat.getParcelable(savedInstanceState, BUNDLE_CROP_MODEL, CropModel::class.java)
        } ?: run {
            arguments?.let {
                cropModel = BundleCompat.getParcelable(it, BUNDLE_CROP_MODEL, CropModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = GenerateViewModel.inflate(inflater, container, false).let {
        _binding = it
        it.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_CROP_MODEL, cropModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setOnClickListener(::ignoreClick)
        binding.applyAll.setOnClickListener(this)
        binding.cancel.setOnClickListener(this)
        binding.canvasRatioList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.canvasRatioList.addItemDecoration(
            SpaceItemDecoration(resources.getDimensionPixelSize(Dimens.itemSpacing))
        )
        // The adapter is rebuilt each time the view is created. The selection is then restored
        // from cropModel rather than from the adapter's old state.
        adapter = CropRatioAdapter(CROP_OPTIONS, ::onRatioSelected)
        binding.canvasRatioList.adapter = adapter
        cropModel?.let {
            adapter?.selectRatio(it.ratioW, it.ratioH)
            // A model with either side equal to 0 is treated as having no ratio. For example, 16:0
            // results in hasRatio false and both sides set to 0.
            hasRatio = it.ratioW != 0 && it.ratioH != 0
            ratioW = if (hasRatio) it.ratioW else 0
            ratioH = if (hasRatio) it.ratioH else 0
        }
    }

    // Consumes clicks so they do not reach views underneath
    private fun ignoreClick(view: View) {}

    private fun onRatioSelected(canvasRatio: CropRatio) {
        viewModel.play()
        if (canvasRatio.ratioW == 0 || canvasRatio.ratioH == 0) {
            hasRatio = false
            ratioW = 0
            ratioH = 0
        } else {
            hasRatio = true
            ratioW = canvasRatio.ratioW
            ratioH = canvasRatio.ratioH
        }
        callback?.onDialogShow(hasRatio, ratioW, ratioH)
        // The adapter has already set selectedPosition before calling this method. The full
        // refresh rebinds every row so that the highlight moves.
        adapter?.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a CropViewCallback parent, callback stays null and every notification is
        // skipped.
        if (parentFragment is CropViewCallback) {
            callback = parentFragment as CropViewCallback
        }
    }

    override fun onClick(v: View?) {
        // Clicks from any view other than reset or confirm fall through and do nothing.
        when (v?.id) {
            ViewIds.reset -> {
                hasRatio = false
                ratioW = 0
                ratioH = 0
                // Passing 0:0 selects the first entry whose sides are both 0, or index 0 if there
                // is no such entry.
                adapter?.selectRatio(0, 0)
                callback?.onReset()
            }
            ViewIds.confirm -> {
                // The callback runs before popBackStack, so the parent receives the final ratio
                // while this fragment is still attached.
                callback?.onCropApplied(hasRatio, ratioW, ratioH)
                parentFragmentManager.popBackStack()
            }
        }
    }
}
