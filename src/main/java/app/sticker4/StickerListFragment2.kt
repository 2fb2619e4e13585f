/*
 * Shows the stickers of one group in a four-column grid; the group name travels through the
 * fragment arguments, which newInstance writes and onCreate reads. onViewCreated gives a
 * StickerAdapter2 a callback, taken from the nearest ancestor fragment that implements
 * StickerCallback or, if none does, from the hosting activity. It then collects the view model's
 * data for the group while the view is at least STARTED. Each emission resets the item width and
 * the sticker list.
 */
package app.sticker4

import app.sticker.adapter.StickerAdapter2
import android.content.Context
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
import androidx.recyclerview.widget.RecyclerView
import callback.StickerCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.launch
import app.res.secondary.ControlIds
import app.res.secondary.ScreenLayoutIds
import app.sticker.viewmodel.StickerViewModel

class StickerListFragment2 : Fragment() {
    private val viewModel by viewModels<StickerViewModel>()
    private var groupName: String? = null
    private lateinit var glideRequestManager: RequestManager

    companion object {
        fun newInstance(groupName: String?): StickerListFragment2 {
            val fragment = StickerListFragment2()
            val args = Bundle()
            // The key must match the one read in onCreate; a null name is stored and later passed
            // to the query unchanged.
            args.putString("groupName", groupName)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            groupName = it.getString("groupName")
        }

        // onCreate runs before onViewCreated, so this lateinit field is set by the time the
        // adapter is built.
        glideRequestManager = Glide.with(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ScreenLayoutIds.screenLayoutId14, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context? = context
        val stickerRecyclerView: RecyclerView = view.findViewById(ControlIds.controlIdExtra2)
        if (context != null) {
            stickerRecyclerView.layoutManager = GridLayoutManager(context, 4)
        }
        val adapter = StickerAdapter2(context, glideRequestManager, false)
        val activity = activity
        // A true result means an ancestor fragment already took the callback, so the activity is
        // used only when none did.
        val isExtendedFromFragment = attachAdapterListener(parentFragment, adapter)

        if (!isExtendedFromFragment && activity is StickerCallback) {
            adapter.setCallback(activity)
        }
        stickerRecyclerView.adapter = adapter
        // The collection is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed. repeatOnLifecycle stops it below STARTED and starts a fresh collection each
        // time the view returns to STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.queryStickerLiveDataByGroupName(groupName).asFlow().collect {
                    // The width is split by five although the grid has four columns; for example,
                    // a 1000 px wide list gives each item 200 px.
                    val space = stickerRecyclerView.width / 5
                    adapter.setItemWidth(space)
                    adapter.setStickers(it)
                }
            }
        }
    }

    // Walks up the parent fragments until one implements StickerCallback.
    fun attachAdapterListener(fragment: Fragment?, adapter: StickerAdapter2): Boolean {
        // Checks the given fragment first and then climbs one parent per call, ending with false
        // at null. For example, if C's parent B is no callback but B's parent A is, A gets the
        // callback.
        if (fragment is StickerCallback) {
            adapter.setCallback(fragment)
            return true
        } else if (fragment != null) {
            return attachAdapterListener(fragment.parentFragment, adapter)
        }

        return false
    }
}
