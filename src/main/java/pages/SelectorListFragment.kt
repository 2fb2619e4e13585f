/*
 * Loads media items off the main thread into a three-column grid and keeps each cell's check mark
 * in step with the shared SelectionManager. Taps go through SelectionManager, whose listener
 * callbacks rebind the whole grid, so the shown order numbers follow every select, deselect or
 * move.
 */
package pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.data.loadMediaItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.R
import selection.SelectionListener
import selection.SelectionManager

/** The selector's grid of media-store items; a tap picks or drops an item, up to maxCount. */
class SelectorListFragment : Fragment() {
    companion object {
        /**
         * The option must be stored here, because onCreateView reads it back with !! and fails if
         * the arguments lack it.
         */
        fun newInstance(option: SelectorOption) = SelectorListFragment().apply {
            arguments = Bundle().apply { putParcelable("selector_options", option) }
        }
    }

    /**
     * The list stays empty until the load finishes, so the grid first shows no cells.
     */
    private val items = ArrayList<MediaItem>()
    private lateinit var option: SelectorOption

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        option = BundleCompat.getParcelable(requireArguments(), "selector_options", SelectorOption::class.java)!!
        val list = RecyclerView(inflater.context)
        list.id = R.id.selector_list
        list.layoutManager = GridLayoutManager(inflater.context, 3)
        val adapter = Adapter()
        list.adapter = adapter
        // The listener is registered against the view lifecycle. Each change redraws every cell,
        // because one pick or drop can shift the numbers of the others.
        SelectionManager.register(viewLifecycleOwner.lifecycle, object : SelectionListener {
            override fun onSelected(item: Any) = adapter.notifyDataSetChanged()
            override fun onUnselected(item: Any) = adapter.notifyDataSetChanged()
            override fun onMoved(fromPos: Int, toPos: Int) = adapter.notifyDataSetChanged()
        })
        // The coroutine belongs to the view's scope, so a view destroyed mid-load drops the
        // result. The list is replaced, not appended, on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { loadMediaItems(requireContext().applicationContext, option.mediaType) }
            items.clear()
            items.addAll(loaded)
            adapter.notifyDataSetChanged()
        }
        return list
    }

    /**
     * An unpicked item is added only while fewer than maxCount are picked. For example, with
     * maxCount 9 and 9 picked, a tap on a new item does nothing, while a picked item is always
     * dropped.
     */
    private fun onItemClick(item: MediaItem) {
        if (SelectionManager.isSelected(item)) {
            SelectionManager.deselect(item)
        } else if (SelectionManager.selectedCount() < option.maxCount) {
            SelectionManager.select(item)
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.selector_item, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(holder.image).load(item.uri).into(holder.image)
            // indexOf gives the 0-based pick order, or a negative value for an unpicked item.
            // Index 0 shows "1", and unpicked cells get empty text and no selected state.
            val order = SelectionManager.indexOf(item)
            holder.check.isSelected = order >= 0
            holder.check.text = if (order >= 0) (order + 1).toString() else ""
            holder.itemView.setOnClickListener { onItemClick(item) }
        }
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.selector_item_image)
        val check: TextView = view.findViewById(R.id.selector_item_check)
    }
}
