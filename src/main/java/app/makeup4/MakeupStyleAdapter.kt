/*
 * Shows the items of an ItemGroup with an icon, name and tint, and lets the user choose one with a
 * tap. setGroup submits the group's items and finds the selected one by key. A tap goes through
 * dispatchItemClick to toggleSelection, which stores the choice in the group, informs the optional
 * listener and redraws the old and new rows. The selected row shows a cover layer inflated lazily
 * from a stub, and rows are diffed by key.
 */
package app.makeup4

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.makeup.picker.Colors
import app.makeup4.databinding.CoverStubBinding
import app.makeup4.databinding.ItemMakeupBinding
import makeup.model.ItemGroup
import makeup.model.MakeupBean

class MakeupStyleAdapter(context: Context) :
    ListAdapter<MakeupBean, MakeupStyleAdapter.MakeupStyleViewHolder>(diffCallback) {
    private val inflater: LayoutInflater
    private var listener: MakeupSelectListener? = null

    private var currentGroup: ItemGroup? = null
    private var selectedPosition = -1

    /**
     * Tint loaded from a color resource and used for the names of items that have no color of
     * their own; it may be null.
     */
    private val defaultTint: ColorStateList?

    init {
        inflater = LayoutInflater.from(context)
        defaultTint = ResourcesCompat.getColorStateList(
            context.resources, Colors.makeup_item_tint,
            null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeupStyleViewHolder {
        return MakeupStyleViewHolder(ItemMakeupBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: MakeupStyleViewHolder, position: Int) {
        holder!!.bind(getItem(position))
    }

    private fun dispatchItemClick(position: Int) {
        toggleSelection(position)
    }

    fun toggleSelection(position: Int) {
        val bean = getItem(position)
        val lastSelected = selectedPosition
        // Choosing the "none" item clears the group's selection and leaves no row selected, but
        // the listener still receives the bean.
        if (bean.isNone()) {
            currentGroup?.selectedItem = null
            selectedPosition = -1
        } else {
            currentGroup?.selectedItem = bean
            selectedPosition = position
        }
        listener?.onMakeupSelected(currentGroup, bean)
        // Redrawing both rows makes their bound holders re-read selectedPosition. For example,
        // tapping row 4 after row 1 refreshes 4 and then 1.
        notifyItemChanged(position)
        notifyItemChanged(lastSelected)
    }

    fun setListener(listener: MakeupSelectListener?) {
        this.listener = listener
    }

    fun setGroup(group: ItemGroup?) {
        var newSelectedPosition = -1
        if (group != null && group.items != null) {
            for ((i, item) in group.items!!.withIndex()) {
                // Matches by key, the same field the diff uses. When no item is selected, the loop
                // compares each key against null.
                if (item.key == group.selectedItem?.key) {
                    newSelectedPosition = i
                    break
                }
            }
        }
        selectedPosition = newSelectedPosition
        val list = if (group != null) group.items else null
        submitList(list)
        currentGroup = group
    }

    inner class MakeupStyleViewHolder(private val binding: ItemMakeupBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        private var coverStub: CoverStubBinding? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: MakeupBean) {
            binding.makeupItemIcon.setImageResource(item.iconResId)
            if (item.nameResId != 0) {
                binding.makeupItemName.setText(item.nameResId)
            } else {
                binding.makeupItemName.setText(item.name)
            }
            if (item.hasColor) {
                binding.makeupItemName.backgroundTintList = ColorStateList.valueOf(
                    item.color
                )
            } else {
                binding.makeupItemName.backgroundTintList = defaultTint
            }
            // Compares selectedPosition with the absolute position, so the cover matches only when
            // this adapter's positions equal the outer ones.
            val isSelected = selectedPosition == this.absoluteAdapterPosition
            // The stub is inflated only on the first selection. Holders that are never selected
            // get no cover view, and reused holders hide it again.
            if (isSelected && coverStub == null) {
                coverStub = CoverStubBinding.bind(binding.makeupItemCoverStub.inflate())
            }
            if (coverStub != null) {
                coverStub!!.makeupItemCoverage.visibility =
                    (if (isSelected) View.VISIBLE else View.GONE)
            }
        }

        override fun onClick(v: View) {
            val position = this.absoluteAdapterPosition
            if (position != -1) {
                dispatchItemClick(position)
            }
        }
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<MakeupBean> =
            object : DiffUtil.ItemCallback<MakeupBean>() {
                override fun areItemsTheSame(oldItem: MakeupBean, newItem: MakeupBean): Boolean {
                    return oldItem.key == newItem.key
                }

                override fun areContentsTheSame(oldItem: MakeupBean, newItem: MakeupBean): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
