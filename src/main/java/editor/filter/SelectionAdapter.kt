/*
 * Lists selection entries whose selected state lives in a shared SelectionStore rather than in the
 * adapter. On creation the adapter attaches itself to the store and registers as an observer, and
 * it identifies itself by a random trackerId returned from hostId. A row tap hands both positions
 * to the base class's handleClick. onItemClicked asks the store to toggle the item for this host.
 * The observer callback onSelectionChanged finds the row by key and redraws it. Binding asks the
 * store whether the item is selected for this host, and rows are matched by key alone.
 */
package editor.filter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import databinding.SelectionItemBinding
import model.SelectionItem

class SelectionAdapter(
    itemListener: BaseItemAdapter.FilterAdapterListener<SelectionItem>,
    private val selectionTracker: SelectionStore
) : BaseItemAdapter<SelectionItem, SelectionAdapter.SelectionViewHolder>(itemListener, DIFF_CALLBACK),
    SelectionHost,
    SelectionStore.SelectionObserver {

    companion object {
        /**
         * areContentsTheSame always returns true, so a list update never rebinds a row whose key
         * is unchanged. Selection changes reach rows only through notifyItemChanged in
         * setSelectedKey.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectionItem>() {
            override fun areItemsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
                return oldItem.key() == newItem.key()
            }

            override fun areContentsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
                return true
            }
        }
    }

    /**
     * A fresh random id for each adapter instance; every toggle and isSelected query passes it as
     * the host id.
     */
    private val trackerId = UUID.randomUUID().toString()
    /**
     * Written by setSelectedKey; binding reads selection from the store, not from this field.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var lastPosition = RecyclerView.NO_POSITION

    init {
        selectionTracker.attach(this)
        selectionTracker.addObserver(this)
    }

    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        // Both casts throw ClassCastException if given anything other than a SelectionItem.
        return sameItem(oldItem as SelectionItem, newItem as SelectionItem)
    }

    override fun positionOf(item: Any): Int {
        // Linear scan by key that returns the first match or NO_POSITION.
        for ((index, currentItem) in currentList.withIndex()) {
            if (currentItem.key() == (item as SelectionItem).key()) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    override fun onSelectionChanged(item: Any, selected: Boolean) {
        setSelectedKey(item as SelectionItem, selected)
    }

    fun indexOfKey(item: SelectionItem): Int = positionOf(item)

    fun sameItem(oldItem: SelectionItem, newItem: SelectionItem): Boolean = oldItem.key() == newItem.key()

    override fun hostId(): String = trackerId

    override fun onItemClicked(
        item: SelectionItem,
        position: Int,
        absolutePosition: Int,
        state: BaseItemAdapter.ItemState
    ) {
        updateItemState(item, position, absolutePosition, state)
    }

    fun bindHolder(holder: SelectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val binding = SelectionItemBinding.inflate(listener().provideInflater(), parent, false)
        return SelectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun setSelectedKey(item: SelectionItem, selected: Boolean) {
        var index = RecyclerView.NO_POSITION
        // Finds the first row with a matching key. If none matches, nothing is redrawn, and
        // selectedPosition becomes NO_POSITION. Any deselection also clears selectedPosition.
        for ((currentIndex, currentItem) in currentList.withIndex()) {
            if (currentItem.key() == item.key()) {
                index = currentIndex
                break
            }
        }
        selectedPosition = if (selected) index else RecyclerView.NO_POSITION
        if (index > -1) {
            notifyItemChanged(index)
        }
    }

    fun updateItemState(
        item: SelectionItem,
        position: Int,
        absolutePosition: Int,
        state: BaseItemAdapter.ItemState
    ) {
        // Position, absolutePosition and state are not used; the store alone decides the new
        // state.
        selectionTracker.toggle(item, hostId())
    }

    inner class SelectionViewHolder(
        private val binding: SelectionItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: SelectionItem) {
            binding.filterItemIcon.setImageResource(item.iconRes())
            binding.filterItemLabel.setText(item.label())
            binding.filterItemLabel.setBackgroundResource(item.labelBackgroundRes())
            binding.filterItemBadge.setImageResource(item.badgeRes())
            // GONE drops the coverage layout from layout while the store reports the item as
            // unselected for this host.
            binding.filterItemCoverageLayout.visibility =
                if (selectionTracker.isSelected(item, hostId())) View.VISIBLE else View.GONE
        }

        override fun onClick(view: View) {
            val clickedPosition = bindingAdapterPosition
            val adapterPosition = absoluteAdapterPosition
            // Taps are ignored while the holder has no position, for example during a removal
            // animation.
            if (clickedPosition != RecyclerView.NO_POSITION && adapterPosition != RecyclerView.NO_POSITION) {
                handleClick(clickedPosition, adapterPosition)
            }
        }
    }
}
