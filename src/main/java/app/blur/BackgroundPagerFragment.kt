/*
 * Shows a tab strip above a pager of background pages and keeps the visible page in step with the
 * shared edit state. onViewCreated sets up the adapter and links the tabs to the pager, with tab
 * titles from the adapter. It then collects uiState from the activity-scoped EditViewModel while
 * the view is at least STARTED. In each Success state, the first background layer's active type
 * picks the page.
 */
package app.blur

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
import app.background2.TabPagerAdapter
import app.binding.TabPagerBinding
import com.fenvaro.collage.template.data.model.BackgroundType
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class BackgroundPagerFragment : Fragment() {

    companion object {
        val TAG = BackgroundPagerFragment::class.java.getCanonicalName()

        fun newInstance(): Fragment {
            return BackgroundPagerFragment()
        }
    }

    private lateinit var binding: TabPagerBinding

    /**
     * Scoped to the activity, so sibling fragments read and send intents to the same instance; the
     * factory runs only when the activity has no instance yet.
     */
    private val viewModel: EditViewModel by activityViewModels(
        factoryProducer = { createViewModelFactory() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = TabPagerBinding.inflate(inflater, container, false)
        return this.binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TabPagerAdapter(this)
        // Swiping is disabled, so the page changes only through tab clicks or applyBackgroundType.
        this.binding.pager.setUserInputEnabled(false)
        this.binding.pager.setAdapter(adapter)
        // true regenerates the tabs when the adapter's data changes, and false makes tab clicks
        // jump to the page without smooth scrolling.
        TabLayoutMediator(
            this.binding.tabs,
            this.binding.pager,
            true,
            false
        ) { tab, position -> this.configureTab(adapter, tab, position) }.attach()
        this.collectBackgroundState()
    }

    private fun configureTab(adapter: TabPagerAdapter, tab: TabLayout.Tab, position: Int) {
        tab.setText(adapter.getTitle(position))
    }

    private fun collectBackgroundState() {
        this.viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and restarts from the
            // current state on return. It runs in the view's lifecycle scope, so it ends with the
            // view.
            this@BackgroundPagerFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .collect { resultState -> collectLayers(resultState) }
            }
        }
    }

    private fun collectLayers(resultState: ResultState) {
        if (resultState is ResultState.Success) {
            // Only the first background layer counts, and if there is none the current page is
            // left as it is.
            val backgroundLayer = resultState.layout.layers.filterIsInstance<CollageTemplateEditableBackgroundLayer>().firstOrNull()
            if (backgroundLayer != null) {
                // Posting delays the page switch to a later main-thread message instead of
                // changing the pager inside the collector.
                this.binding.pager.post({
                    this.applyBackgroundType(
                        backgroundLayer
                    )
                })
            }
        }
    }

    // Page order: blur, gradient, color
    private fun applyBackgroundType(layer: CollageTemplateEditableBackgroundLayer) {
        // The when covers every BackgroundType, so adding a type forces a new branch; for example,
        // an active GRADIENT selects index 1.
        val index = when (layer.activeType) {
            BackgroundType.BLUR -> 0
            BackgroundType.GRADIENT -> 1
            BackgroundType.COLOR -> 2
        }
        // false switches without animation, so a state update never shows a scroll across pages.
        this.binding.pager.setCurrentItem(index, false)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().getApplication()
        // The template id comes from the launching intent and is -1 when the extra is absent.
        val templateId = requireActivity().getIntent().getLongExtra("arg_template_identity", -1L)
        return EditViewModel.EditViewModelFactory(application, templateId)
    }
}
