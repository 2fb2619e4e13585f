/*
 * Shows the items of one ItemGroup as a list of icons and reports taps to a MakeupSelectListener.
 * setGroup loads a group, submits its items to the ListAdapter and records the index of the
 * group's selected item. A tap goes from the view holder's click handler through handleItemClick
 * to selectPosition. That method writes the tapped item back into the group as its selection,
 * informs the listener and redraws the old and new rows. Rows are diffed by id.
 */
package app.makeup4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.makeup4.databinding.ItemStyleBinding
import makeup.model.ItemGroup
import makeup.model.MakeupBean

internal class GroupAdapter(context: Context, private val listener: MakeupSelectListener) :
    ListAdapter<MakeupBean, GroupAdapter.GroupViewHolder>(diffCallback) {
    private val inflater: LayoutInflater
    /**
     * Index of the selected row, or -1 when there is none. setGroup and selectPosition keep it in
     * step with the list.
     */
    private var selectedPosition = -1
    /**
     * Group whose items are shown; selections made by tapping are written into it.
     */
    var currentGroup: ItemGroup? = null
        private set

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(ItemStyleBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder!!.bind(getItemAt(position))
    }

    fun setGroup(group: ItemGroup?) {
        var newSelectedPosition = -1
        // Finds the first item whose id equals the selected item's id. With no group, no items or
        // no match, the selection stays -1.
        if (group != null && group.items != null) {
            for ((i, item) in group.items!!.withIndex()) {
                if (item.id == group.selectedItem?.id) {
                    newSelectedPosition = i
                    break
                }
            }
        }
        selectedPosition = newSelectedPosition
        val list = if (group != null) group.items else null
        // submitList diffs in the background, so the rows on screen may still be the old ones just
        // after this returns.
        submitList(list)
        currentGroup = group
    }

    fun handleItemClick(position: Int) {
        selectPosition(position)
    }

    fun getItemAt(position: Int): MakeupBean {
        return getItem(position)
    }

    inner class GroupViewHolder(private val binding: ItemStyleBinding) :
        ViewHolder(binding.root),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: MakeupBean) {
            binding.styleItemIcon.setImageResource(item.iconResId)
        }

        override fun onClick(v: View) {
            // -1 means the holder is not bound to a position at the moment, such as during a
            // removal animation, so the tap is ignored.
            val position = getBindingAdapterPosition()
            if (position != -1) {
                handleItemClick(position)
            }
        }
    }

    private fun selectPosition(position: Int) {
        val item = getItemAt(position)
        currentGroup?.selectedItem = item
        listener.onMakeupSelected(currentGroup, item)

        // Both rows are redrawn, the new one and the one selected before. For example, moving from
        // row 2 to row 5 refreshes 5 and then 2.
        val previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<MakeupBean> =
            object : DiffUtil.ItemCallback<MakeupBean>() {
                override fun areItemsTheSame(oldItem: MakeupBean, newItem: MakeupBean): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: MakeupBean, newItem: MakeupBean): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
