/*
 * Shows five fixed tab icons in a RecyclerView and marks one selected position with an indicator
 * view. Changing the selection notifies only the old and new rows with a Bundle payload, so those
 * rows update the indicator's visibility without a full rebind. Only a click on one of the first
 * two tabs moves the selection, and every click reports the tab's id and position through
 * onTabClick.
 */
package app.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.TabItemBinding
import com.fenvaro.assemble.R

class TabAdapter(private val onTabClick: (Int, Int) -> Unit) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

    private val tabs = listOf(
        R.id.senior_first_tab to R.drawable.senior_first_tab_icon,
        R.id.senior_second_tab to R.drawable.senior_second_tab_icon,
        R.id.senior_third_tab to R.drawable.senior_third_tab_icon,
        R.id.senior_fourth_tab to R.drawable.senior_fourth_tab_icon,
        R.id.senior_fifth_tab to R.drawable.senior_fifth_tab_icon,
    )

    private var selectedPosition = 0
    fun getSelectedPosition() = selectedPosition

    /**
     * A repeated or negative position changes nothing. For a move from 0 to 1, rows 0 and 1 both
     * get a bundle holding 1: row 0 hides its indicator and row 1 shows it.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position && position >= 0) {
            val old = selectedPosition
            selectedPosition = position
            val bundle = Bundle().apply {
                putInt("arg_selected_position", selectedPosition)
            }
            notifyItemChanged(old, bundle)
            notifyItemChanged(selectedPosition, bundle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val binding = TabItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(tabs[position], position)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, which super hands to the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        payloads.forEach {
            if (it is Bundle) {
                holder.updateSelection(position, it)
            }
        }
    }

    override fun getItemCount(): Int = tabs.size

    inner class TabViewHolder(private val binding: TabItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun updateSelection(position: Int, payload: Bundle) {
            val keys = payload.keySet()
            // Only the selection key is read, so other keys in the bundle are ignored.
            keys.forEach { key ->
                if (key == "arg_selected_position") {
                    val selected = payload.getInt(key, selectedPosition)
                    binding.seniorTabIndicatorView.visibility = if (position == selected) View.VISIBLE else View.GONE
                }
            }
        }

        fun bind(tabPair: Pair<Int, Int>, position: Int) {
            binding.tabIcon.setImageResource(tabPair.second)
            // Sets both visible and gone states, since recycled holders keep the visibility of the
            // row they showed before.
            binding.seniorTabIndicatorView.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            val id = tabs[absoluteAdapterPosition].first
            // Only the first two tabs keep a selection; the others just report the click
            if (id == R.id.senior_first_tab || id == R.id.senior_second_tab) {
                setSelectedPosition(absoluteAdapterPosition)
            }
            onTabClick.invoke(tabs[absoluteAdapterPosition].first, absoluteAdapterPosition)
        }

    }
}
