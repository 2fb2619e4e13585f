/*
 * Shows the stickers of one group in a four-column grid and forwards sticker events to the nearest
 * host that implements StickerCallback. The group name travels through the fragment arguments and
 * is read back in onCreate. onViewCreated then queries the view model with that name and collects
 * its LiveData as a flow while the view is at least STARTED. The adapter must exist before
 * observeStickers runs, since each emission writes to it.
 */
package app.sticker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import callback.StickerCallback
import app.sticker.adapter.StickerAdapter2
import app.sticker.viewmodel.StickerViewModel
import colorpicker.binding.OnlineViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.launch

class StickerGroupFragment2: Fragment() {
    private lateinit var binding:  OnlineViewHolder
    private var groupName: String? = null
    private lateinit var glideRequestManager: RequestManager
    private lateinit var stickerAdapter: StickerAdapter2
    private val stickerViewModel: StickerViewModel by viewModels()

    companion object {
        fun newInstance(groupName: String?): Fragment {
            val fragment = StickerGroupFragment2()
            val args = Bundle()
            // Read back under the same key in onCreate, so both must change together.
            args.putString("group_name", groupName)
            fragment.arguments = args
            return fragment
        }
    }

    private fun observeStickers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again, re-running the
            // query, on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    stickerViewModel.queryStickerLiveDataByGroupName(groupName)
                        .asFlow()
                        .collect {
                            val recyclerViewWidth: Int = binding.recyclerView.width
                            // Item width is a fifth of the grid's current width; for example, 1080
                            // px gives 216 px per item.
                            stickerAdapter.setItemWidth(recyclerViewWidth / 5)
                            stickerAdapter.setStickers(it)
                        }
                }
            }
        }
    }

    // 递归查找对应的Parent
    fun bindListenerFromParents(
        parentFragment: Fragment?,
        stickerAdapter: StickerAdapter2
    ) {
        // The top of the fragment chain was reached without a StickerCallback, so no callback is
        // set here.
        if (parentFragment == null) {
            return
        }
        if (parentFragment is StickerCallback) {
            stickerAdapter.setCallback(parentFragment)
            return
        }
        // Climb one level; the first ancestor that implements StickerCallback wins.
        bindListenerFromParents(parentFragment.getParentFragment(), stickerAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            groupName = args.getString("group_name")
        }
        // Created here so it is ready when onViewCreated builds the adapter.
        glideRequestManager = Glide.with(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = OnlineViewHolder.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager =
            GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
        stickerAdapter = StickerAdapter2(context, glideRequestManager, false)
        binding.recyclerView.adapter = stickerAdapter

        val activity = requireActivity()
        // The activity takes precedence; parent fragments are searched only when it is not a
        // StickerCallback.
        if (activity is StickerCallback) {
            stickerAdapter.setCallback(activity)
        } else {
            bindListenerFromParents(getParentFragment(), stickerAdapter)
        }
        observeStickers()
    }
}
