package app.makeup4

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A picker list whose tapped item the host accepts or not ([SelectionCallback]): [handleItemClick] asks the
 * host; an item it selects is reported through [onItemUpdated], a row it updates is redrawn.
 */
abstract class SelectableListAdapter<T : Any>(
    private val callback: Callback?,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    constructor(diffCallback: DiffUtil.ItemCallback<T>) : this(null, diffCallback)

    /** What the host made of a tap: the item is now selected, its row must be redrawn, or nothing. */
    enum class ItemState { SELECTED, UPDATE, NOTHING }

    /** The host's inflater for the rows; a custom item's menu request (the host may ignore it). */
    interface Callback {
        fun getLayoutInflater(): LayoutInflater
        fun onLookMenuRequested(item: Any) {}
    }

    interface SelectionCallback<T> : Callback {
        fun onSelection(item: T, itemIndex: Int, clickIndex: Int): ItemState
        fun onDownload(item: T) {}
    }

    fun handleItemClick(position: Int, absolutePosition: Int) {
        @Suppress("UNCHECKED_CAST")
        val host = callback as? SelectionCallback<T> ?: return
        val item = getItem(position)
        when (val state = host.onSelection(item, position, absolutePosition)) {
            ItemState.SELECTED -> onItemUpdated(item, position, itemCount, state)
            ItemState.UPDATE -> notifyItemChanged(position)
            ItemState.NOTHING -> {}
        }
    }

    /** An item the host selected: the adapter reports it where its selection is kept. */
    open fun onItemUpdated(v: Any?, position: Int, total: Int, state: ItemState?) {}
}
