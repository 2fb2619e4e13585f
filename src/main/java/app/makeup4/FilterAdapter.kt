/*
 * Shows filters as plain text rows and keeps one highlighted key across every section that shares
 * the registry. A tap asks the host callback; only a SELECTED answer dispatches the item through
 * the registry, and each section's onValueChanged then moves its highlight to that item or drops
 * it.
 */
package app.makeup4

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import makeup.model.FilterItem2
import java.util.UUID

/**
 * One section of the makeup editor's filter list. The sections share [registry], so one selection spans
 * them all: a tapped filter that the host selects is dispatched to every section, which marks it or clears its mark.
 */
class FilterAdapter(
    private val callback: SelectionCallback<FilterItem2>,
    private val registry: ProviderRegistry
) : SelectableListAdapter<FilterItem2>(diffCallback), Selectable, ProviderRegistry.Observer {
    /**
     * A random key per instance, so two sections never share a registry key even when their
     * contents are equal.
     */
    override val key = UUID.randomUUID().toString()
    /**
     * Key of the highlighted filter in this section only; null when the selection is in another
     * section or nowhere.
     */
    private var selectedKey: String? = null

    init {
        registry.registerProvider(this)
        registry.addObserver(this)
    }

    /**
     * Matches by filter key; -1 when no row of this section has the value's key.
     */
    override fun indexOf(value: Any?): Int = currentList.indexOfFirst { it.key() == (value as? FilterItem2)?.key() }

    override fun matches(value1: Any?, value2: Any?) = (value1 as? FilterItem2)?.key() == (value2 as? FilterItem2)?.key()

    override fun applyValue(value: Any?, cancelable: Boolean) {}

    /**
     * Example: selectedKey "a" on row 2 and a value keyed "b" on row 5 redraws rows 2 and 5; if
     * "b" belongs to another section, selectedKey becomes null and only row 2 is redrawn; an equal
     * key returns early.
     */
    override fun onValueChanged(value: Any?, cancelable: Boolean) {
        val key = (value as? FilterItem2)?.key()
        if (key == selectedKey) return
        // Looked up before selectedKey changes, so the old row can be redrawn without its
        // highlight.
        val old = currentList.indexOfFirst { it.key() == selectedKey }
        selectedKey = if (indexOf(value) >= 0) key else null
        if (old >= 0) notifyItemChanged(old)
        indexOf(value).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Padding values are raw pixels, not dp.
        val view = TextView(parent.context).apply { setPadding(16, 24, 16, 24) }
        return object : RecyclerView.ViewHolder(view) {}.also { holder ->
            view.setOnClickListener {
                // bindingAdapterPosition is the index inside this section, while
                // absoluteAdapterPosition, passed as clickIndex, is the row's place in the whole
                // concatenated list.
                val position = holder.bindingAdapterPosition
                // NO_POSITION while the row is being removed or rebound, so that click is dropped.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = getItem(position)
                if (callback.onSelection(item, position, holder.absoluteAdapterPosition) == ItemState.SELECTED) {
                    registry.dispatchValue(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).apply {
            setText(item.label())
            tag = item.key()
            // The colour follows selectedKey, so only the rows that onValueChanged notifies change
            // colour.
            setTextColor(if (item.key() == selectedKey) Color.YELLOW else Color.WHITE)
        }
    }

    private companion object {
        val diffCallback = object : DiffUtil.ItemCallback<FilterItem2>() {
            override fun areItemsTheSame(oldItem: FilterItem2, newItem: FilterItem2) = oldItem.key() == newItem.key()
            // Contents are judged by key alone, so an item whose key stays the same counts as
            // unchanged when a new list is submitted.
            override fun areContentsTheSame(oldItem: FilterItem2, newItem: FilterItem2) = oldItem.key() == newItem.key()
        }
    }
}
