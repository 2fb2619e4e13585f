/*
 * Shows the stickers of one named group in a four-column grid and sends a tapped sticker to the
 * editor as a request to add a sticker layer. newFragment puts the group name in the arguments
 * bundle, onCreate reads it back, and onViewCreated builds the grid and adapter before
 * observeStickers starts collecting. Each emission writes to the adapter, so collection must start
 * after the adapter exists. The edit view model is shared with the host activity and built from a
 * template id in the activity's intent, while the sticker view model belongs to this fragment
 * alone.
 */
package app.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.data.model.CollageTemplateStickerParams
import sticker.StickerItem
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import app.sticker.adapter.StickerAdapter2
import callback.StickerCallback
import app.sticker.viewmodel.StickerViewModel
import app.binding.SingleRecyclerBinding
import kotlinx.coroutines.launch

class StickerGroupFragment : Fragment(), StickerCallback {
        /**
         * Scoped to the activity, so every group page adds layers to the same editor state; the
         * lazy delegate calls the factory only on first access.
         */
        private val editViewModel: EditViewModel by activityViewModels {
            createViewModelFactory(this@StickerGroupFragment)
        }
    companion object Factory {
        /**
         * The name goes into the arguments bundle rather than a constructor so it is still there
         * when the system recreates the fragment.
         */
        fun newFragment(groupName: String): Fragment {
            val fragment = StickerGroupFragment()
            val bundle = Bundle().apply {
                putString("group_name", groupName)
            }
            fragment.arguments = bundle
            return fragment
        }
        private fun createViewModelFactory(fragment: Fragment): ViewModelProvider.Factory {
            // getLongExtra yields -1L when the activity intent carries no template id, and that
            // value is passed to the factory unchanged.
            val editorArgs = fragment.requireActivity().intent.getLongExtra("arg_template_identity", -1L)
            return EditViewModel.EditViewModelFactory(fragment.requireActivity().application, editorArgs)
        }
    }

    /**
     * Stays null when the fragment was created without the bundle from newFragment, and that null
     * is then passed to the sticker query as is.
     */
    private var groupName: String? = null

    private val stickerViewModel: StickerViewModel by viewModels()

    private lateinit var binding: SingleRecyclerBinding
    private lateinit var stickerAdapter: StickerAdapter2
    // --------------------------------------------------
    // Lifecycle
    // --------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            groupName = it.getString("group_name")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SingleRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Four spans per row, scrolling vertically.
        binding.secondList.layoutManager =
            GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
        stickerAdapter = StickerAdapter2(
            context,
            Glide.with(this),
            false
        )
        stickerAdapter.setCallback(this)
        binding.secondList.adapter = stickerAdapter

        observeStickers()
    }

    // --------------------------------------------------
    // Observe stickers
    // --------------------------------------------------
    private fun observeStickers() {

        viewLifecycleOwner.lifecycleScope.launch {
            // The inner collection is cancelled when the lifecycle drops below STARTED and
            // restarted when it returns. A LiveData turned into a flow re-emits its latest value
            // to each new collector, so the grid is refilled after the fragment comes back.
            this@StickerGroupFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    stickerViewModel.queryStickerLiveDataByGroupName(groupName)
                        .asFlow()
                        .collect { stickers ->
                            val width = binding.secondList.width
                            // Item width comes from the list's current pixel width, for example
                            // 1000 px gives 200 px items; before the list is measured its width is
                            // 0, and so is the item width.
                            stickerAdapter.setItemWidth(width / 5)
                            stickerAdapter.setStickers(stickers)
                        }
                }

            }
        }
    }

    // --------------------------------------------------
    // Sticker callback
    // --------------------------------------------------
    override fun onStickerClick(item: StickerItem?, position: Int) {
        item?.let {
            // The intent goes to the activity-scoped model, so the layer reaches the shared editor
            // whichever group page was tapped.
            editViewModel.handleIntent(EditIntent.AddStickerLayer(
                CollageTemplateStickerParams(
                    it.id,
                    it.downLoadType,
                    it.fileName,
                    it.type,
                    it.thumbPath,
                    it.localPath,
                    it.isSvg
                )))
        }
    }
}
