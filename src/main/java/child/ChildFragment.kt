/*
 * Shows one folder's share of the activity-wide media list in a four-column grid and keeps a set
 * of selected items beside it. Every media update filters again by dir, drops selections that have
 * left the folder and redraws the whole grid. Taps and long presses drive select mode. Each change
 * of selection posts a SelectSizeChangeEvent, and entering or leaving select mode posts a
 * SelectModeChangeEvent. The host drives bulk selection through selectAll, deselectAll and
 * exitSelectMode.
 */
package child

import adapter.BaseMediaAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.GalleryViewModel
import events.SelectModeChangeEvent
import events.SelectSizeChangeEvent
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.detail.DetailBaseFragment
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity
import gallery.R
import org.greenrobot.eventbus.EventBus

/**
 * A grid of the photos and videos of one folder ("dir", relative to the storage root, "" for all),
 * newest first. A tap opens the detail screen on the item; a long press starts select mode, which
 * the host hears of on the EventBus.
 */
class ChildFragment : Fragment() {
    /**
     * Scoped to the activity, so every grid of the gallery reads the same media list.
     */
    private val viewModel by activityViewModels<GalleryViewModel>()
    private val adapter = MediaGridAdapter()
    private var items: List<MediaItem> = emptyList()
    /**
     * Insertion-ordered, so the selected items iterate in the order they were picked.
     */
    private val selected = LinkedHashSet<MediaItem>()
    private var selectMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery_child, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<RecyclerView>(R.id.media_grid)
        val empty = view.findViewById<TextView>(R.id.empty_view)
        grid.layoutManager = GridLayoutManager(view.context, 4)
        grid.adapter = adapter
        // requireArguments throws unless the fragment was given arguments, which newInstance does.
        val dir = requireArguments().getString("dir", "")
        viewModel.media.observe(viewLifecycleOwner) { all ->
            items = all.filter { GalleryViewModel.inDir(it, dir) }
            // Without this, a folder update could leave selected items that are no longer shown
            // and make the posted count larger than the grid.
            selected.retainAll(items.toSet())
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        viewModel.preload()
    }

    fun isSelectMode(): Boolean = selectMode

    /**
     * Leaves selectMode as it is; only a long press turns it on.
     */
    fun selectAll() {
        selected.addAll(items)
        onSelectionChanged()
    }

    fun deselectAll() {
        selected.clear()
        onSelectionChanged()
    }

    /**
     * Posts the mode event but no size event, although the selection is emptied.
     */
    fun exitSelectMode() {
        selectMode = false
        selected.clear()
        adapter.notifyDataSetChanged()
        EventBus.getDefault().post(SelectModeChangeEvent(false))
    }

    private fun toggle(item: MediaItem) {
        // remove returns false when the item was not selected, so this one line toggles
        // membership.
        if (!selected.remove(item)) selected.add(item)
        onSelectionChanged()
    }

    private fun onSelectionChanged() {
        adapter.notifyDataSetChanged()
        // The second flag is true only when every shown item is selected. The emptiness check
        // keeps an empty grid, with 0 of 0 selected, from reporting all as selected.
        EventBus.getDefault().post(SelectSizeChangeEvent(selected.size, items.isNotEmpty() && selected.size == items.size))
    }

    private inner class MediaGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        /**
         * Cells are a quarter of the screen width to match the four columns. For example, a 1080
         * px wide screen gives 270 px cells.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BaseMediaAdapter.cellHolder(parent.context, parent.resources.displayMetrics.widthPixels / 4)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val image = holder.itemView as ImageView
            BaseMediaAdapter.bindCell(image, item, item in selected)
            image.setOnClickListener {
                if (selectMode) {
                    toggle(item)
                } else {
                    // The detail screen pages through this grid's folder from the tapped item.
                    startActivity(Intent(requireContext(), GalleryDetailActivity::class.java)
                        .putExtra(DetailBaseFragment.KEY_MEDIA_ITEM, item)
                        .putExtra("dir", requireArguments().getString("dir", "")))
                }
            }
            // The first long press enters select mode and also selects the pressed item. Returning
            // true consumes the press, so no click follows it.
            image.setOnLongClickListener {
                if (!selectMode) {
                    selectMode = true
                    EventBus.getDefault().post(SelectModeChangeEvent(true))
                }
                toggle(item)
                true
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(dir: String): ChildFragment = ChildFragment().apply {
            arguments = Bundle().apply { putString("dir", dir) }
        }
    }
}
