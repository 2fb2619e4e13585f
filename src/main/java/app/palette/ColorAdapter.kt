/*
 * A RecyclerView adapter that shows a fixed row of colour swatches and keeps one of them selected.
 * A tap on a swatch or a call to selectColor moves the selection, and the caller hears about taps
 * through onColorClick. A move redraws only the old and new rows, using a Bundle payload that the
 * payload bind path reads to toggle each row's selected flag without binding its colour again.
 */
package app.palette

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorSwatchBinding

class ColorAdapter(private val onColorClick: (Int) -> Unit) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * ARGB ints. selectColor only finds a colour whose value is exactly equal to one of these.
     */
    private val colors = listOf(
        -1, -0x1000000, -0x4aeaf, -0x561c5, -0x4500,
        -0x6e2d00, -0xf83ea0, -0xf05101, -0xeb7a11,
        -0x9b9710, -0x808081
    )

    /**
     * Setting the same position does nothing. Moving from 0 to 3 notifies rows 0 and 3, and both
     * get payload 3, so row 0 turns off and row 3 turns on.
     */
    var selectedPosition = 0
        set(position) {
            val previousPosition = field
            if (previousPosition != position) {
                field = position
                val payload = Bundle()
                payload.putInt("selected_position", position)
                if (previousPosition > -1) {
                    notifyItemChanged(previousPosition, payload)
                }
                notifyItemChanged(field, payload)
            }
        }

    val selectedColor: Int
        get() = colors[selectedPosition]

    /**
     * A colour not in the list leaves the selection as it is.
     */
    fun selectColor(argb: Int) {
        val index = colors.indexOf(argb)
        if (index > -1) {
            selectedPosition = index

            val payload = Bundle()
            payload.putInt("selected_position", index)
            notifyItemChanged(index, payload)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ColorSwatchBinding.inflate(inflater, parent, false)
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bindColorState(colors[position], position)
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the base adapter falls back to the full bind, which sets both the
        // colour and the selection.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            if (payload is Bundle) {
                holder.bindSelectionPayload(position, payload)
            }
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    inner class ColorViewHolder(private val binding: ColorSwatchBinding) :
        RecyclerView.ViewHolder(binding.getRoot()), View.OnClickListener {
        init {
            binding.getRoot().setOnClickListener(this)
        }

        fun bindColorState(color: Int, position: Int) {
            binding.colorItem.setColor(color)
            binding.colorItem.isSelected = selectedPosition == position
        }

        fun bindSelectionPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                if (key == "selected_position") {
                    val defValue = selectedPosition
                    val updatedColor = payload.getInt(key, defValue)
                    // A row is selected only when the position in the payload is its own.
                    binding.colorItem.isSelected = updatedColor == position
                }
            }
        }

        override fun onClick(v: View) {
            selectedPosition = this.getAbsoluteAdapterPosition()
            onColorClick.invoke(colors[this.getAbsoluteAdapterPosition()])
        }
    }
}
