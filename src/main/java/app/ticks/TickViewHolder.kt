/*
 * Colours one tick: multiples of 10 get an opaque white bar and other values a semi-transparent
 * white one, while the flag shows or hides the first bar.
 */
package app.ticks

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.DividerPanelBinding

class TickViewHolder(val binding: DividerPanelBinding) : RecyclerView.ViewHolder(binding.root) {


    fun bindTick(value: Int, title: Boolean) {
        val originalColor = if (value % 10 == 0) {  // Check if value is a multiple of 10
            Color.WHITE
        } else {
            Color.parseColor("#88FFFFFF")
        }

        binding.secondDivider.setBackgroundColor(originalColor)
        if (title) {
            binding.firstDivider.visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the bar's space, so every tick stays the same size.
            binding.firstDivider.visibility = View.INVISIBLE
        }
    }
}
