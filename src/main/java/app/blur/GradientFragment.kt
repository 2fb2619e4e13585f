/*
 * Lists gradient choices, sends a tapped choice to the shared EditViewModel and highlights
 * whichever gradient the model's state holds. A tap turns the adapter position into a drawable
 * resource and sends it as ApplyGradientBackground. Each Success state collected while STARTED is
 * mapped back to an adapter position through findPosition and set as the selection. A private item
 * decoration spaces the items and centers them vertically.
 */
package app.blur

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.background2.IconAdapter
import app.binding.FrameRecyclerLargeBinding
import app.collage.render.dpToPx
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import kotlinx.coroutines.launch

class GradientFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return GradientFragment()
        }
    }

    private lateinit var binding: FrameRecyclerLargeBinding
    private lateinit var gradientAdapter: IconAdapter

    private val viewModel: EditViewModel by activityViewModels(
        factoryProducer = { createViewModelFactory() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FrameRecyclerLargeBinding.inflate(inflater, container, false)
        return this.binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spacing is the pixel value dpToPx gives for 10, truncated by toInt.
        val spacing = requireContext().dpToPx(10f).toInt()
        this.binding.itemList.addItemDecoration(ItemSpacingDecoration(spacing))
        // The adapter reports the tapped item's position, which onGradientSelected maps to a
        // drawable resource.
        this.gradientAdapter = IconAdapter { position: Int -> this.onGradientSelected(position) }
        this.binding.itemList.setAdapter(this.gradientAdapter)
        this.collectGradientState()
    }

    private fun onGradientSelected(position: Int) {
        val drawableRes = this.gradientAdapter.getIconRes(position)
        // The selection is not set here; it is updated when the model emits a new state.
        this.viewModel.handleIntent(EditIntent.ApplyGradientBackground(drawableRes))
    }

    private fun collectGradientState() {
        this.viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and restarts with the current state, and ends with
            // the view's lifecycle scope.
            this@GradientFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .collect { resultState -> collectGradients(resultState) }
            }
        }
    }

    private fun collectGradients(resultState: ResultState) {
        if (resultState is ResultState.Success) {
            val backgroundLayer = resultState.layout.layers.filterIsInstance<CollageTemplateEditableBackgroundLayer>().firstOrNull()
            // A missing background layer, gradient or drawableRes short-circuits to -1. Otherwise
            // the adapter's findPosition result is used.
            val position = backgroundLayer?.gradient?.drawableRes?.let {
                gradientAdapter.findPosition(
                    it
                )
            } ?: -1
            this.gradientAdapter.setSelectedPosition(position)
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().getApplication()
        // The template id comes from the launching intent, or -1 when the extra is absent.
        val templateId = requireActivity().getIntent().getLongExtra("arg_template_identity", -1L)
        return EditViewModel.EditViewModelFactory(application, templateId)
    }

    // Centers items vertically and spaces them horizontally
    private class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            // Top and bottom insets split the leftover height: a 300 px list with 200 px items
            // gets 50 px on each side.
            outRect.top = (parent.height - view.getLayoutParams().height) / 2
            outRect.bottom = outRect.top
            // Only the item at adapter position 0 gets a left gap, and every item gets a right
            // one, so all gaps are equal. A view with no adapter position gets no left gap.
            outRect.left = if (itemPosition == 0) this.spacing else 0
            outRect.right = this.spacing
        }
    }
}
