/*
 * Shows a list of collage layouts and keeps the highlighted item in step with the layout held by
 * the activity-scoped LayoutEditorViewModel. Tapping an item passes that item's layout to
 * saveCollageLayout. The view model's posterLayersFlow supplies the lists the adapter shows. Its
 * collageEventFlow reports saves. Both paths move the selection and centre the list on it, and
 * collection runs only while the view is at least STARTED.
 */
package app.collage6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.CollageEvent
import app.collage.editor.LayoutEditorViewModel
import app.collage.editor.LayoutResult
import app.collage.render2.scrollToPositionCentered
import app.collage7.CollageAdapter
import app.decoration.ListSpacingDecoration
import colorpicker.binding.FrameListBinding
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import kotlinx.coroutines.launch

class CollageFragment : Fragment() {
    private lateinit var binding: FrameListBinding

    /**
     * Scoped to the activity and built by a factory that takes the application, so fragments of
     * the same activity share this instance.
     */
    private val collageViewModel: LayoutEditorViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireCollageViewModelFactory() }
    )

    private val layoutViewModel: CollageEditorViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private fun requireCollageViewModel(): LayoutEditorViewModel = collageViewModel

    private fun requireLayoutViewModel(): CollageEditorViewModel = layoutViewModel

    private fun requireCollageViewModelFactory(): ViewModelProvider.Factory {
        return LayoutEditorViewModel.Factory(
            application = requireActivity().application,
        )
    }

    private lateinit var collageAdapter: CollageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addItemDecoration(ListSpacingDecoration(requireContext()))
        // The click lambda reads collageAdapter only when an item is tapped, after the assignment
        // has finished, so it can refer to the lateinit field it initialises.
        collageAdapter = CollageAdapter { position ->
            requireCollageViewModel().saveCollageLayout(
                collageAdapter.getLayoutAt(position)
            )
        }
        binding.recyclerView.adapter = collageAdapter
        // Must come after the adapter is assigned, because both collectors use collageAdapter.
        observeCollageState()
    }

    private fun observeCollageState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    requireCollageViewModel().posterLayersFlow.collect { result ->
                        val layouts = (result as? LayoutResult.LayoutResultSuccess)?.layouts ?: return@collect
                        // The callback runs after the list is committed, so the selected index
                        // refers to the items actually shown.
                        collageAdapter.submitList(layouts) {
                            scrollToSelected(layouts)
                        }
                    }
                }
                launch {
                    requireCollageViewModel().collageEventFlow.collect { event ->
                        handleSelection(event)
                    }
                }
            }
        }
    }

    private fun scrollToSelected(layouts: List<LayoutEntity>) {
        // If the saved layout has id 7 at index 3, the result is 3. An id missing from the list
        // gives -1, which is raised to 0. With no saved layout, the result also falls back to 0.
        val position = requireCollageViewModel().collageLayout?.id?.let { id ->
            layouts.indexOfFirst { it.id == id }.coerceAtLeast(0)
        } ?: 0
        collageAdapter.setSelectedPosition(position)
        binding.recyclerView.scrollToPositionCentered(position)
    }

    private fun handleSelection(event: CollageEvent?) {
        when (event) {
            is CollageEvent.CollageLayoutSaved -> {
                val list = collageAdapter.currentList
                // An empty list has nothing to select, so the event is dropped. Otherwise, a
                // missing id again maps to the first item.
                if (list.isNotEmpty()) {
                    val position =
                        list.indexOfFirst { it.id == event.layout.id }.coerceAtLeast(0)
                    collageAdapter.setSelectedPosition(position)
                    binding.recyclerView.scrollToPositionCentered(position)
                }
            }

            else -> Unit
        }
    }
}
