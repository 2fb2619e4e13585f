/*
 * Runs a crop screen that lives inside a parent fragment, which supplies the crop view and the
 * navigation bar through the interfaces picked up in onAttach. Picking an entry in the ratio list
 * updates fixRatio, ratioW and ratioH and applies them to the crop view. Each canvasFlow emission
 * restores the crop and ratio from EditorViewModel. onConfirm writes the crop rect and ratio state
 * back to EditorViewModel and swaps the ratio list for the button row. onAttach has to run before
 * onViewCreated, or callback is still null and every crop-view step is skipped.
 */
package editor.crop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.editor.launcher.R
import app.editor.launcher.databinding.CropBinding
import app.imagegen.ui.SpacingItemDecoration
import navigation.NavigateBarCallback
import navigation.TabHost
import com.fenvaro.editor.simple.data.CROP_OPTIONS
import com.fenvaro.editor.simple.ui.EditorViewModel
import com.fenvaro.editor.simple.widgets.VideoCropView
import kotlinx.coroutines.launch

class CropFragment : Fragment(), View.OnClickListener, TabHost {

    /**
     * Implemented by the parent fragment, which owns the VideoCropView and the controls around it;
     * getCropView may return null, and each caller then skips its crop-view work.
     */
    interface CropViewCallback {
        fun getCropView(): VideoCropView?

        fun setControlsVisible(visible: Boolean)

        fun onConfirmCrop()

        fun onCancelCrop()
    }

    private var _binding: CropBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val cropViewModel: CropViewModel by activityViewModels()

    private val editorViewModel: EditorViewModel by activityViewModels()

    var adapter: CropRatioAdapter? = null

    var callback: CropViewCallback? = null

    /**
     * These three fields hold the chosen ratio, where 0:0 with fixRatio false means a free crop;
     * onConfirm saves them together with the crop rect.
     */
    var fixRatio: Boolean = false

    var ratioW: Int = 0

    var ratioH: Int = 0

    var navigateCallback: NavigateBarCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the direct parent fragment is checked; if it implements neither interface, both
        // callbacks stay null.
        parentFragment?.let {
            if (it is CropViewCallback) {
                callback = it
            }
            if (it is NavigateBarCallback) {
                navigateCallback = it
                // Registers this fragment with the bar, so the bar can call onReset, onConfirm and
                // onConfirmBarVisibilityChanged.
                it.addNavigateListener(this)
            }
        }
    }

    /**
     * The ratio fields are cleared only when a crop view exists; selectRatio(0, 0) then highlights
     * the 0:0 entry, or position 0 if no entry matches.
     */
    override fun onReset() {
        callback?.getCropView()?.let {
            fixRatio = false
            ratioW = 0
            ratioH = 0
            it.setFixRatio(false)
        }

        adapter?.selectRatio(ratioW, ratioH)
    }

    /**
     * With true, enters editing: the frame is reset, the ratio list replaces the buttons and the
     * parent shows its controls; with false, it runs the same path as a confirm.
     */
    override fun onConfirmBarVisibilityChanged(show: Boolean) {
        if (show) {
            cropViewModel.applyVideoFrame()
            binding.layoutButtons.visibility = View.GONE
            binding.canvasContainer.visibility = View.VISIBLE
            callback?.setControlsVisible(true)
        } else {
            onConfirm()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirmButton -> {
                editorViewModel.pausePlayback()
                callback?.onConfirmCrop()
            }

            R.id.cancelButton -> {
                editorViewModel.pausePlayback()
                callback?.onCancelCrop()
            }

            // Same steps as onConfirmBarVisibilityChanged(true), plus pausing playback first.
            R.id.canvasButton -> {
                editorViewModel.pausePlayback()
                cropViewModel.applyVideoFrame()
                binding.layoutButtons.visibility = View.GONE
                binding.canvasContainer.visibility = View.VISIBLE
                callback?.setControlsVisible(true)
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        _binding = CropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.canvasButton.setOnClickListener(this)
        binding.canvasContainer.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.canvasContainer.addItemDecoration(
            SpacingItemDecoration(
                0,
                resources.getDimensionPixelSize(R.dimen.cropRatioSpacing)
            )
        )
        // The holder sets selectedPosition before calling this lambda, so the notifyDataSetChanged
        // at the end redraws the new highlight; a 0 in either ratio value counts as a free crop.
        adapter = CropRatioAdapter(CROP_OPTIONS) { canvasRatio ->
            editorViewModel.pausePlayback()
            callback?.getCropView()?.let {
                if (canvasRatio.ratioW == 0 || canvasRatio.ratioH == 0) {
                    fixRatio = false
                    ratioW = 0
                    ratioH = 0
                    it.setFixRatio(false)
                } else {
                    fixRatio = true
                    ratioW = canvasRatio.ratioW
                    ratioH = canvasRatio.ratioH
                    it.setAspectRatio(canvasRatio.ratioW, canvasRatio.ratioH, true)
                }
            }

            adapter?.notifyDataSetChanged()
        }
        binding.canvasContainer.adapter = adapter

        // Sizes the crop view once, when the view is created, to the canvas size reported by the
        // editor.
        val cropView = callback?.getCropView()
        cropView?.let {
            val cropParams = it.layoutParams
                    as ViewGroup.LayoutParams
            val size = editorViewModel.canvasSize()
            cropParams.width = size.width
            cropParams.height = size.height
            it.layoutParams = cropParams
        }

        // The collector stops when the view lifecycle is destroyed and starts again for each new
        // view.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.canvasFlow().collect {
                    callback?.getCropView()?.let { cropView ->
                        cropView.setCrop(editorViewModel.currentCrop())
                        fixRatio = it.fixRatio
                        ratioW = it.ratioW
                        ratioH = it.ratioH
                        // Only a fixed ratio is pushed to the view here; a free ratio leaves the
                        // view's current fix setting as it is.
                        if (it.fixRatio) {
                            cropView.setFixRatio(true)
                        }
                        adapter?.selectRatio(ratioW, ratioH)
                    }
                }
            }
        }
    }

    /**
     * If there is no crop view, nothing is saved, but the controls are still hidden and the button
     * row comes back.
     */
    override fun onConfirm() {
        val view = callback?.getCropView()

        view?.let {
            val rect = it.getCropRect()
            editorViewModel.saveCrop(rect, fixRatio, ratioW, ratioH)
        }

        callback?.setControlsVisible(false)
        binding.layoutButtons.visibility = View.VISIBLE
        binding.canvasContainer.visibility = View.GONE
    }

    companion object {

        fun newInstance(): CropFragment {
            return CropFragment()
        }
    }
}
