/*
 * Lists tick values and marks the one equal to the selected value, which starts at 20. Changing
 * the selected value rebinds every row.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ItemTickBinding

class TickAdapter(private val items: List<Int>) :
    RecyclerView.Adapter<TickViewHolder>() {

    private var selectedValue: Int = 20

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickViewHolder {
        val binding = ItemTickBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TickViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TickViewHolder, position: Int) {
        // Rows are matched by value, not by position, so every row holding the selected value
        // shows as selected.
        holder.bind(items[position], items[position] == selectedValue)
    }

    override fun getItemCount(): Int = items.size

    fun setSelectedValue(value: Int) {
        selectedValue = value
        notifyDataSetChanged()
    }
}
