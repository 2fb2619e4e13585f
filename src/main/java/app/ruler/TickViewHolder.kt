/*
 * Styles one ruler tick: multiples of ten, including 0 and negatives such as -20, get a solid
 * white line and all others a translucent one. The indicator is hidden with INVISIBLE, so it keeps
 * its layout space.
 */
package app.ruler

import colorpicker.binding.ItemTickBinding
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TickViewHolder(
    private val binding: ItemTickBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(value: Int, selected: Boolean) {
        val lineColor = if (value % 10 == 0) {
            Color.WHITE
        } else {
            Color.parseColor("#88FFFFFF")
        }
        binding.tickLine.setBackgroundColor(lineColor)
        if (selected) {
            binding.selectedIndicator.visibility = View.VISIBLE
        } else {
            binding.selectedIndicator.visibility = View.INVISIBLE
        }
    }
}
