/*
 * Colors a tick white when its value is a multiple of ten and translucent white otherwise, and
 * shows or hides the selection indicator.
 */
package app.list

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ItemTickBinding

class TickViewHolder(val binding: ItemTickBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(value: Int, isSelected: Boolean) {
        // Every tenth tick is drawn fully opaque
        val tickColor = if (value % 10 == 0) Color.WHITE else Color.parseColor("#88FFFFFF")
        binding.tickLine.setBackgroundColor(tickColor)
        // INVISIBLE keeps the indicator's space, so row layout does not shift when the selection
        // moves.
        if(isSelected)
            binding.selectedIndicator.visibility = View.VISIBLE
        else
            binding.selectedIndicator.visibility = View.INVISIBLE

    }

}
