/*
 * Shows a fixed palette of colour swatches in a RecyclerView and keeps one of them selected. A tap
 * moves the selection with setSelectedPosition and then reports the tapped colour to onColorClick.
 * Moving the selection notifies the old and new rows with a Bundle payload, so onBindViewHolder
 * only flips isSelected on those rows and does not re-apply the colour.
 */
package ui.collage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ItemColorBinding

class ColorAdapter(
    private val onColorClick: (Int) -> Unit,
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
    inner class ColorViewHolder(
        private val binding: ItemColorBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bindColor(
            color: Int,
            position: Int,
        ) {
            binding.root.setColor(color)
            // A full bind also restores the highlight, so a recycled holder never keeps a stale
            // selected state.
            binding.root.isSelected = selectedPosition == position
        }

        fun applyPayload(
            position: Int,
            payload: Bundle,
        ) {
            for (key in payload.keySet()) {
                when (key) {
                    "arg_selected_position" -> {
                        // This local hides the adapter field; if the bundle has no int under the
                        // key, the field's current value is used instead.
                        val selectedPosition = payload.getInt(key, selectedPosition)
                        binding.root.isSelected = selectedPosition == position
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // The selection moves before the callback runs, so getSelectedColor() already returns
            // the tapped colour inside onColorClick.
            setSelectedPosition(absoluteAdapterPosition)
            onColorClick(colors[absoluteAdapterPosition])
        }
    }

    private val colors =
        listOf(
            -0x1,
            -0x1000000,
            0xFFFB5151.toInt(),
            0xFFFA9E3B.toInt(),
            0xFFFFBB00.toInt(),
            0xFF91D300.toInt(),
            0xFF07C160.toInt(),
            0xFF0FAEFF.toInt(),
            0xFF1485EF.toInt(),
            0xFF6468F0.toInt(),
            0xFF7F7F7F.toInt(),
        )
    /**
     * Starts at 0, so the first swatch is highlighted before any tap.
     */
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ColorViewHolder {
        val binding = ItemColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
    ) {
        holder.bindColor(colors[position], position)
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payload, the base implementation forwards to the two-argument overload, which
        // calls bindColor for a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            when (payload) {
                is Bundle -> {
                    holder.applyPayload(position, payload)
                }
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        // Re-selecting the current row sends nothing. Example: with selection 2, a tap on row 5
        // sends rows 2 and 5 each a payload carrying 5, so row 2 turns off and row 5 turns on.
        if (selectedPosition == position) return
        val prePose = selectedPosition
        selectedPosition = position
        val payload = Bundle().apply { putInt("arg_selected_position", selectedPosition) }
        if (prePose > -1) {
            notifyItemChanged(prePose, payload)
        }
        notifyItemChanged(selectedPosition, payload)
    }

    fun getSelectedColor() = colors[selectedPosition]

    fun getSelectedPosition(): Int = selectedPosition
}
