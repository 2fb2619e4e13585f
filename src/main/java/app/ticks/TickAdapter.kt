/*
 * Binds a fixed list of integer tick values and marks the tick whose value equals
 * highlightedValue, which starts at 20.
 */
package app.ticks

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DividerPanelBinding

class TickAdapter(private val items: List<Int>) :
    RecyclerView.Adapter<TickViewHolder>() {

    override fun getItemCount(): Int = items.size
    private var highlightedValue = 20

    @SuppressLint("NotifyDataSetChanged")
    fun setHighlightedValue(value: Int) {
        highlightedValue = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DividerPanelBinding.inflate(
            inflater,
            parent,
            false
        )
        return TickViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: TickViewHolder,
        position: Int
    ) {
        // Matching is by value, so duplicate values in items are all highlighted.
        holder.bindTick(items[position], items[position] == highlightedValue)
    }
}
