/*
 * Shows the combinations of one makeup panel tab. Selection is kept in a SelectionStore shared
 * with the other tabs: each adapter registers as a host and as an observer. A click that selects
 * goes to the store, the store notifies every observer, and each adapter rebinds its own row for
 * the affected key. On bind, isSelected decides which tab shows the item as selected.
 */
package editor.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.makeup.MakeupSelection
import com.fenvaro.assemble.R
import model.BundleState

/**
 * The combinations of one makeup panel tab: name, a spinner while downloading; the selection is
 * shared with the other tabs through [selectionStore] (by key; each tab is one of its hosts).
 */
class TabAdapter(
    listener: FilterAdapterListener<MakeupSelection>,
    private val selectionStore: SelectionStore
) : BaseItemAdapter<MakeupSelection, TabAdapter.Holder>(listener, DIFF), SelectionHost {

    init {
        // Registration order matters for SelectionStore.select, which picks the first attached
        // host that lists the item.
        selectionStore.attach(this)
        selectionStore.addObserver(object : SelectionStore.SelectionObserver {
            override fun onSelectionChanged(item: Any, selected: Boolean) {
                val position = positionOf(item)
                // A key absent from this tab gives -1 and is skipped, so each tab only redraws
                // rows it actually shows.
                if (position >= 0) notifyItemChanged(position)
            }
        })
    }

    /** One item of the makeup panel's lists (also the saved makeups'). */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.makeup_item_name)
        val progress: ProgressBar = view.findViewById(R.id.makeup_item_progress)

        constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.item_makeup_combination, parent, false))
    }

    /**
     * The id comes from this adapter instance, not its contents, so a newly created adapter does
     * not match a selection made in an earlier one.
     */
    override fun hostId(): String = "makeup_tab@" + System.identityHashCode(this)

    /**
     * Anything that is not a MakeupSelection maps to a null key, so two such objects count as the
     * same item.
     */
    override fun isSameItem(oldItem: Any, newItem: Any) =
        (oldItem as? MakeupSelection)?.key == (newItem as? MakeupSelection)?.key

    override fun positionOf(item: Any): Int = currentList.indexOfFirst { isSameItem(it, item) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(listener().provideInflater(), parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.name
        // A key listed in several tabs shows as selected only in the tab whose host id the store
        // recorded.
        holder.name.isSelected = selectionStore.isSelected(item, hostId())
        holder.progress.visibility = if (item.state == BundleState.STATE_DOWNLOADING) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) handleClick(p, holder.absoluteAdapterPosition)
        }
        listener().onItemBound(item)
    }

    override fun onItemClicked(item: MakeupSelection, position: Int, absolutePosition: Int, state: ItemState) {
        // Selection goes through the store so the previously selected row in any tab is cleared.
        // An UPDATE answer only rebinds this row.
        if (state == ItemState.SELECTED) selectionStore.toggle(item, hostId()) else notifyItemChanged(position)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MakeupSelection>() {
            override fun areItemsTheSame(oldItem: MakeupSelection, newItem: MakeupSelection) = oldItem.key == newItem.key

            // Rows are rebound when the download state or name changes, which shows or hides the
            // spinner.
            override fun areContentsTheSame(oldItem: MakeupSelection, newItem: MakeupSelection) =
                oldItem.state == newItem.state && oldItem.name == newItem.name
        }
    }
}
