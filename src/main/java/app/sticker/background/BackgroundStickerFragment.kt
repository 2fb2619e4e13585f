/*
 * Shows background stickers in a five-column grid and keeps the highlighted item in step with a
 * LookViewModel shared with an ancestor fragment. Tapping an item sends it to the view model. The
 * add button opens a gallery picker, and the picked image becomes a LocalStickerItem that is added
 * and selected. Two collectors tied to the view lifecycle do the rest: one submits each sticker
 * list to the adapter, the other mirrors the view model's selection into it. The awaitingResult
 * flag links them so a newly added image is highlighted only after its list update is committed.
 */
package app.sticker.background

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import app.beauty3.LookViewModel
import app.editor.EditorUiCallback
import app.media.FilePathUtils
import app.sticker.adapter.StickerAdapter
import app.sticker.databinding.FragmentBackgroundStickerBinding
import app.sticker.model.LocalStickerItem
import app.sticker.model.MakeupItem
import app.sticker.model.RemoteStickerItem
import app.sticker.model.StickerItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BackgroundStickerFragment : BaseStickerFragment(), StickerAdapter.StickerListener {
    private lateinit var binding: FragmentBackgroundStickerBinding
    private lateinit var bgStickerAdapter: StickerAdapter

    /**
     * Resolved on first use. If the parent is a StickerHostFragment, it is skipped and its own
     * parent is used, so the view model belongs to the fragment above the host.
     * requireParentFragment throws if there is no parent fragment.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) {
        var p = requireParentFragment()
        if (p is StickerHostFragment) p = p.requireParentFragment()
        p
    }

    /**
     * Uses the owner's own default factory and creation extras when it has them. Otherwise it
     * falls back to this fragment's factory and empty extras, so the instance matches one the
     * owner would create for itself.
     */
    private val viewModel by viewModels<LookViewModel>(
        ownerProducer = { owner },
        extrasProducer = {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        },
        factoryProducer = {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory
        }
    )

    /**
     * Must be set before the add button is pressed or a picker result arrives; both paths call it.
     */
    lateinit var uiCallback: EditorUiCallback

    override fun onStickerSelected(sticker: StickerItem) {
        viewModel.selectSticker(sticker)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBackgroundStickerBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is also built with 5, so a change to the column count must be made in both
        // places.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.itemAnimator = null

        bgStickerAdapter = StickerAdapter(requireContext(), this, 5)
        binding.recyclerView.adapter = bgStickerAdapter

        // Collection stops with the view scope and pauses while the fragment's lifecycle is below
        // STARTED, the default state for flowWithLifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stickers.flowWithLifecycle(lifecycle).collect(StickerStateCollector())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs only while RESUMED and restarts on every resume, so the current selection is
            // reapplied each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedSticker.collect(StickerStateHandler())
            }
        }
    }

    /**
     * Set when a picked image is added; consumed once by applyStickerState after the next list is
     * committed.
     */
    private var awaitingResult: Boolean = false

    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // 1. Parse the result
        val parsed: List<Pair<Uri, String>> = uiCallback.parseResult(result)
        val first = parsed.firstOrNull()
        if (first != null) {
            // A blank path means only a Uri came back, so the path is resolved from it in a
            // coroutine. A null result adds nothing and leaves the flag unset.
            if (first.second.isEmpty() || first.second.isBlank()) {
                viewLifecycleOwner.lifecycleScope.launch {
                    val path = FilePathUtils.getPath(requireContext(), first.first)
                    if (path != null) {
                        awaitingResult = true
                        val sticker = LocalStickerItem(path)
                        viewModel.addLocalSticker(sticker)
                        viewModel.selectSticker(sticker)
                    }
                }

            } else {
                // The flag is raised before adding, so the list emission caused by the add
                // highlights the new sticker.
                awaitingResult = true
                val sticker = LocalStickerItem(first.second)
                viewModel.addLocalSticker(sticker)
                viewModel.selectSticker(sticker)
            }
        }
    }

    override fun onAddClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            // 2. Launch gallery picker
            activity?.let {
                try {
                    // Any exception from launching the picker is logged and dropped, and nothing
                    // is selected.
                    uiCallback.pickFromGallery(
                        it,
                        galleryLauncher,
                        1,
                        1,
                        1,
                        false,
                        true,
                        null,
                        false
                    )
                } catch (e: Exception) {
                    Log.e("exception", "selectUriFromGallery error", e)
                }
            }
        }
    }

    private inner class StickerStateCollector : FlowCollector<List<StickerItem>> {
        override suspend fun emit(value: List<StickerItem>) {
            onStickersUpdated(value)
        }

        private fun onStickersUpdated(list: List<StickerItem>) {
            // Selection runs in the commit callback, so the new item is already in the adapter's
            // list when it is highlighted.
            bgStickerAdapter.submitList(list) {
                applyStickerState()
            }
        }

        private fun applyStickerState() {
            if (awaitingResult) {
                awaitingResult = false
                // The flag is cleared before the null check, so an empty selection still consumes
                // it.
                val current = viewModel.selectedSticker.value ?: return
                when (current) {
                    is RemoteStickerItem -> {
                        bgStickerAdapter.selectSticker(current)
                    }

                    is LocalStickerItem -> {
                        bgStickerAdapter.selectSticker(current)
                    }

                    else -> {
                        bgStickerAdapter.selectSticker(null)
                    }
                }
            }
        }
    }

    private inner class StickerStateHandler : FlowCollector<MakeupItem?> {
        override suspend fun emit(value: MakeupItem?) {
            handleStickerState(value)
        }

        private fun handleStickerState(value: MakeupItem?) {
            // Remote and local stickers are highlighted. Any other MakeupItem, or null, clears the
            // adapter's highlight.
            when (value) {
                is RemoteStickerItem -> {
                    bgStickerAdapter.selectSticker(value)
                }

                is LocalStickerItem -> {
                    bgStickerAdapter.selectSticker(value)
                }

                else -> {
                    bgStickerAdapter.selectSticker(null)
                }
            }
        }
    }

}
