/*
 * Lets the user pick a slideshow transition from several RecyclerViews, one per group in
 * Transitions.TRANSITION_LIST, and passes the choice to the activity-scoped
 * SlideshowEditorViewModel. The chosen name lives in currentTransition. It is restored from saved
 * state or from the newInstance arguments, preselected in each adapter, and saved again on
 * instance save. A pick clears the highlight in every other list and calls setTransition with
 * true. Confirm calls setTransition and apply-all calls setTransitionEffectAll, and both then pop
 * the fragment off the back stack.
 */
package transition.ui

import databinding.TransitionFragmentBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.Transitions
import com.fenvaro.slideshow.editor.ui.SlideshowEditorViewModel
import slideshow.SpaceItemDecoration
import editor.ViewIds
import editor.Dimens

class TransitionFragment : Fragment(), TransitionClickListener, View.OnClickListener {
    private var currentTransition: String? = null
    private var _binding: TransitionFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // 使用Activity级别的ViewModel实例
    private val viewModel: SlideshowEditorViewModel by activityViewModels()

    // Intentionally empty: the root consumes clicks.
    private fun ignoreClick(view: View) {
    }

    private fun setupRecycler(recyclerView: RecyclerView, transition: List<Pair<String, Int>>) {
        recyclerView.addItemDecoration(
            SpaceItemDecoration(resources.getDimensionPixelOffset(Dimens.transitionItemSpacing))
        )
        val adapter = TransitionAdapter(transition, this@TransitionFragment)
        // Every adapter is given the same name. Only the list that contains it shows a highlighted
        // row; the others just store the name.
        val selected = currentTransition
        if (null != selected) {
            adapter.selectTransition(selected)
        }
        recyclerView.adapter = adapter
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.btnApplyAll -> {
                // With no selection, nothing is sent to the view model, but the fragment is still
                // popped.
                currentTransition?.let { viewModel.setTransitionEffectAll(it) }
                parentFragmentManager.popBackStack()
            }

            ViewIds.btnConfirm -> {
                currentTransition?.let { viewModel.setTransition(it) }
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, so a pick made before recreation survives.
        if (null != savedInstanceState) {
            currentTransition = savedInstanceState.getString(KEY_CURRENT_TRANSITION)
        } else {
            currentTransition = arguments?.getString(KEY_CURRENT_TRANSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TransitionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_TRANSITION, currentTransition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setOnClickListener { p0 -> ignoreClick(p0) }
        var recyclerViewIndex = 0
        // RecyclerView children are matched to TRANSITION_LIST groups by their order among
        // RecyclerViews only. Example: children [TextView, RecyclerView, RecyclerView] take groups
        // 0 and 1.
        for (i in 0..<binding.transitionListContainer.childCount) {
            val childView = binding.transitionListContainer.getChildAt(i)
            if (childView is RecyclerView) {
                setupRecycler(childView, Transitions.TRANSITION_LIST[recyclerViewIndex])
                recyclerViewIndex++
            }
        }
        binding.btnApplyAll.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
    }

    override fun onTransitionSelected(recyclerView: RecyclerView?, transition: String) {
        this.currentTransition = transition
        // A null recyclerView means the adapter was detached, and the other lists then keep their
        // highlight.
        if (null != recyclerView) {
            for (i in 0 until binding.transitionListContainer.childCount) {
                val recyclerView1 = binding.transitionListContainer.getChildAt(i)
                // Every other RecyclerView in the container must hold a TransitionAdapter for this
                // cast to succeed.
                if (recyclerView1 is RecyclerView && recyclerView1 != recyclerView) {
                    (recyclerView1.adapter as TransitionAdapter).clearSelection()
                }
            }
        }
        // Sent on every pick, before the user presses confirm or apply-all.
        currentTransition?.let { viewModel.setTransition(it, true) }
    }

    companion object {
        private const val KEY_CURRENT_TRANSITION = "currentTransition"

        /**
         * The initial selection travels in the arguments, so it is available again if the system
         * recreates the fragment.
         */
        fun newInstance(currentTransition: String): TransitionFragment {
            val args = Bundle().apply {
                putString(KEY_CURRENT_TRANSITION, currentTransition)
            }
            return TransitionFragment().apply {
                arguments = args
            }
        }
    }

}
