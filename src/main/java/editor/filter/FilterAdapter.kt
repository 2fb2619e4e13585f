/*
 * Shows filter entries in a RecyclerView, keeps at most one row selected, and reports each
 * selection change to an optional listener. An outside call to selectOrDefer and a row tap both
 * end in selectPosition. That method updates selectedPosition, redraws the old and new rows, and
 * calls the listener. A request made before the first submitted list is committed is held in
 * pendingPosition. It is applied when the commit callback that submitList wraps runs markReady. At
 * bind time each row reads selectedPosition, mode and isHighlighted to choose between the accent
 * tint and the neutral tint.
 */
package editor.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import compat.ColorLookup
import databinding.FilterItemBinding
import model.FilterItem
import app.callback.ColorIds

/**
 * In mode 2 the selected row never gets the accent tint. The default-kind marker can show only in
 * modes 0 and 1.
 */
class FilterAdapter(
    private val context: Context,
    private val listener: OnFilterSelectedListener?,
    val mode: Int
) : ListAdapter<FilterItem, FilterAdapter.FilterViewHolder>(FilterDiffCallback()) {

    /**
     * Receives the tapped or requested position with the item now selected. The item is null when
     * the selection was cleared or the position has no item.
     */
    interface OnFilterSelectedListener {
        fun onFilterSelected(item: FilterItem?, position: Int)
    }

    /**
     * Stays false until the first submitted list is committed. While it is false, selectOrDefer
     * only records the requested position.
     */
    private var ready = false
    var selectedPosition = RecyclerView.NO_POSITION
        private set
    private var previousPosition = RecyclerView.NO_POSITION
    private var pendingPosition = RecyclerView.NO_POSITION
    var isHighlighted: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun selectOrDefer(position: Int) {
        if (!ready) {
            // Only the latest early request is kept; a later call before readiness overwrites this
            // value.
            pendingPosition = position
            return
        }
        selectPosition(position)
    }

    private fun selectPosition(position: Int) {
        // Selecting the row that is already selected toggles it off. For example, with
        // selectedPosition 3, selectPosition(3) sets NO_POSITION, redraws row 3 and reports a null
        // item with position 3.
        val alreadySelected = position == selectedPosition
        previousPosition = selectedPosition
        selectedPosition = if (!alreadySelected) position else RecyclerView.NO_POSITION
        // Both rows are redrawn so the old one loses the accent tint and the new one gains it.
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
        val selectedItem = if (alreadySelected || position == RecyclerView.NO_POSITION) {
            null
        } else {
            itemAt(position)
        }
        // The listener gets the requested position even when the selection was cleared, so a null
        // item means deselection.
        listener?.onFilterSelected(selectedItem, position)
    }

    fun itemAt(position: Int): FilterItem? {
        // Returns null for negative or past-the-end positions, including NO_POSITION (-1).
        return if (position >= 0 && position < itemCount) getItem(position) else null
    }

    // Applies a selection requested before the first list was committed.
    private fun markReady() {
        ready = true
        if (pendingPosition != RecyclerView.NO_POSITION) {
            selectPosition(pendingPosition)
            // Cleared so that later commits, which also run markReady, do not apply the request
            // again.
            pendingPosition = RecyclerView.NO_POSITION
        }
    }

    fun bindItem(holder: FilterViewHolder, position: Int) {
        holder.bind(itemAt(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = FilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun submitList(items: List<FilterItem>?) {
        submitList(items, null)
    }

    override fun submitList(items: List<FilterItem>?, commitCallback: Runnable?) {
        // Every submit, with or without a caller callback, runs markReady once the list is
        // committed and then the caller's callback. A deferred selection therefore looks items up
        // in the new list.
        super.submitList(items, Runnable { markReady(); commitCallback?.run() })
    }

    class FilterDiffCallback : DiffUtil.ItemCallback<FilterItem>() {
        override fun areItemsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean {
            // Rows count as the same only when both kind and badge flag match. A change in either
            // is treated as removing one row and inserting another, not as an in-place update.
            return oldItem.kind() == newItem.kind() && oldItem.hasBadge() == newItem.hasBadge()
        }

        override fun areContentsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean {
            return oldItem == newItem
        }
    }

    inner class FilterViewHolder(
        private val binding: FilterItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(item: FilterItem?) {
            val selectableItem = item ?: return
            // Compares against the holder's current position, so a row stays tinted correctly
            // after it moves.
            val isSelected = selectedPosition == bindingAdapterPosition
            binding.badgeView.visibility = if (selectableItem.hasBadge()) View.VISIBLE else View.GONE
            binding.iconView.setImageResource(selectableItem.iconRes())
            binding.markerView.setImageResource(selectableItem.markerRes())
            // The marker shows only in modes 0 and 1, and only when the item's kind differs from
            // its defaults' kind. INVISIBLE keeps the marker's space in the layout.
            binding.markerView.visibility = if (
                (mode == 0 || mode == 1) &&
                selectableItem.kind() != selectableItem.defaults().kind()
            ) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            binding.titleView.setText(selectableItem.title())
            // In mode 2 a selected row is coloured like every other row.
            if (isSelected && mode != 2) {
                binding.iconView.setColorFilter(ColorLookup.resolve(context, ColorIds.accent))
                binding.markerView.setColorFilter(ColorLookup.resolve(context, ColorIds.accent))
                binding.titleView.setTextColor(ColorLookup.resolve(context, ColorIds.accent))
            } else {
                // Unselected rows use the highlight colour while isHighlighted is set, and the
                // normal colour otherwise.
                val drawableColor = if (isHighlighted) ColorIds.highlight else ColorIds.normal
                binding.iconView.setColorFilter(ColorLookup.resolve(context, drawableColor))
                binding.markerView.setColorFilter(ColorLookup.resolve(context, drawableColor))
                binding.titleView.setTextColor(ColorLookup.resolve(context, drawableColor))
            }
        }

        override fun onClick(view: View) {
            // Tapping the row that is already selected clears it through selectPosition's toggle.
            selectPosition(absoluteAdapterPosition)
        }
    }
}
