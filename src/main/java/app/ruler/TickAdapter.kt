/*
 * Binds a list of integer tick values to rows and marks any row whose value equals the selected
 * value, which starts at 20.
 */
package app.ruler

import colorpicker.binding.ItemTickBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TickAdapter(
    private val data: List<Int>
) : RecyclerView.Adapter<TickViewHolder>() {

    private var selectedValue = 20

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickViewHolder {
        val binding = ItemTickBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TickViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TickViewHolder, position: Int) {
        val value = data[position]
        holder.bind(value, value == selectedValue)
    }

    fun setSelectedValue(value: Int) {
        selectedValue = value
        // A change of selection can affect any row, so every bound row is rebound; if a value
        // appears twice in data, both rows show as selected.
        notifyDataSetChanged()
    }
}
