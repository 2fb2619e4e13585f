/*
 * Shows makeup categories as single text rows. A click goes through BaseItemAdapter.handleClick,
 * and unless the listener answers NOTHING, the clicked category becomes the selected one. The
 * selection and the highlight flag are stored here and applied on bind, so each change rebinds
 * every row.
 */
package editor.filter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import makeup.MakeupItem

/** The makeup tab's categories; a tap goes to the listener, the picked one is shown selected. */
class CategoryAdapter(listener: FilterAdapterListener<MakeupItem>) :
    BaseItemAdapter<MakeupItem, CategoryAdapter.CategoryHolder>(listener, DIFF) {
    class CategoryHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var selected: MakeupItem? = null
    private var highlighted = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        notifyDataSetChanged()
    }

    fun select(item: MakeupItem?) {
        selected = item
        notifyDataSetChanged()
    }

    override fun onItemClicked(item: MakeupItem, position: Int, absolutePosition: Int, state: ItemState) = select(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder =
        CategoryHolder(listener().provideInflater().inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.title()
        // Selection is compared with equals against the stored item, so a row stays selected
        // across a new list if its item is equal.
        holder.text.isSelected = item == selected
        holder.text.isActivated = highlighted
        holder.text.setOnClickListener {
            // A row already detached or being removed has no binding position; clicks on it are
            // dropped.
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                handleClick(holder.bindingAdapterPosition, holder.absoluteAdapterPosition)
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MakeupItem>() {
            // Rows count as the same category when the titles match. They count as unchanged only
            // when they are the very same instance, so an equal-titled new instance is rebound.
            override fun areItemsTheSame(oldItem: MakeupItem, newItem: MakeupItem) = oldItem.title() == newItem.title()

            override fun areContentsTheSame(oldItem: MakeupItem, newItem: MakeupItem) = oldItem === newItem
        }
    }
}
