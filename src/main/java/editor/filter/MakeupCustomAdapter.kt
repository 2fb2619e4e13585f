/*
 * Lists the user's saved makeups by name using TabAdapter's row holder. A click goes through
 * BaseItemAdapter.handleClick, and the result either moves the single selected position or redraws
 * the clicked row.
 */
package editor.filter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomBean

/** The makeups the user saved, by name; one of them may be the selected one. */
class MakeupCustomAdapter(
    listener: FilterAdapterListener<MakeupCustomBean>
) : BaseItemAdapter<MakeupCustomBean, TabAdapter.Holder>(listener, DIFF) {
    /**
     * The selection is a position, not an item, so after a new list is submitted the highlight
     * stays on the same index.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Only positions inside the list are refreshed. NO_POSITION (-1) or a stale index beyond
        // itemCount is stored but not redrawn.
        if (previous in 0 until itemCount) notifyItemChanged(previous)
        if (position in 0 until itemCount) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TabAdapter.Holder(listener().provideInflater(), parent)

    override fun onBindViewHolder(holder: TabAdapter.Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.name
        holder.name.isSelected = position == selectedPosition
        // The shared holder's spinner is always hidden in this list.
        holder.progress.visibility = View.GONE
        holder.itemView.setOnClickListener {
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) handleClick(p, holder.absoluteAdapterPosition)
        }
        listener().onItemBound(item)
    }

    override fun onItemClicked(item: MakeupCustomBean, position: Int, absolutePosition: Int, state: ItemState) {
        // An UPDATE answer rebinds just the clicked row and leaves the selection where it was.
        if (state == ItemState.SELECTED) setSelectedPosition(position) else notifyItemChanged(position)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MakeupCustomBean>() {
            // Same name means same entry, and equal params means nothing to rebind. A saved makeup
            // renamed to an existing name is treated as that entry.
            override fun areItemsTheSame(oldItem: MakeupCustomBean, newItem: MakeupCustomBean) = oldItem.name == newItem.name

            override fun areContentsTheSame(oldItem: MakeupCustomBean, newItem: MakeupCustomBean) =
                oldItem.params == newItem.params
        }
    }
}
