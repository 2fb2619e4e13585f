/*
 * A RecyclerView adapter that shows a fixed list of color ints as selectable swatches and keeps
 * one selected index. Both a click and selectColor go through setSelection, which stores the new
 * index and sends a Bundle payload to the old row and the new row. The payload-aware
 * onBindViewHolder passes such payloads to applyPartialUpdate, so only the selected state of those
 * rows changes. A full bind sets both the color and the selected state.
 */
package app.collage.edit

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorItemBinding

/**
 * Shows a fixed palette of colors, keeps track of the selected one and reports clicked colors
 */
class ColorAdapter(private val onColorClick: (Int) -> Unit) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
    inner class ColorViewHolder(val binding: ColorItemBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bindColor(
            @ColorInt color: Int,
            position: Int,
        ) {
            binding.colorItemView.apply {
                setColor(color)
                // 当前选中的颜色设置为选中状态
                isSelected = selectedPosition == position
            }
        }

        /**
         * Reads the new index from the payload, falling back to the current selectedPosition if it
         * is absent. It marks this row selected only when that index equals its own position, and
         * ignores any other keys.
         */
        fun applyPartialUpdate(
            position: Int,
            payload: Bundle,
        ) {
            for (key: String in payload.keySet()) {
                when (key) {
                    SELECTED_POSITION -> {
                        val newSelection =
                            payload.getInt(SELECTED_POSITION, selectedPosition)
                        binding.colorItemView.isSelected = newSelection == position
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // The selection is updated before the callback runs, so the listener sees the clicked
            // color already highlighted.
            setSelection(absoluteAdapterPosition)
            onColorClick.invoke(colors[absoluteAdapterPosition])
        }
    }

    /**
     * Starts at 0, so the first color is highlighted until another selection is made. Assigning
     * this property directly sends no change notification.
     */
    var selectedPosition: Int = 0

    private val colors: List<Int> =
        listOf(
            Color.WHITE,
            Color.BLACK,
            -306863,
            -352709,
            -17664,
            -7220480,
            -16268960,
            -15749377,
            -15432209,
            -10196752,
            -8421505,
        )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ColorViewHolder {
        val binding = ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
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
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder. Payloads that are not a Bundle are skipped.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                if (payload is Bundle) {
                    holder.applyPartialUpdate(position, payload)
                }
            }
        }
    }

    fun selectColor(
        @ColorInt color: Int,
    ) {
        // A color that is not in the palette gives -1 and leaves the selection unchanged.
        val selection = colors.indexOf(color)
        if (selection >= 0) {
            setSelection(selection)
        }
    }

    fun setSelection(newSelection: Int) {
        // Choosing the same index does nothing. Moving from 0 to 3 notifies rows 0 and 3 with a
        // payload holding 3. Row 0 is then deselected because 3 is not 0, and row 3 is selected.
        if (selectedPosition != newSelection) {
            val previousSelection = selectedPosition
            selectedPosition = newSelection
            val partialUpdateData =
                Bundle().apply {
                    putInt(SELECTED_POSITION, newSelection)
                }

            // No old row is notified when the previous index is -1 or lower.
            if (previousSelection > NO_POSITION) {
                notifyItemChanged(previousSelection, partialUpdateData)
            }
            notifyItemChanged(selectedPosition, partialUpdateData)
        }
    }

    override fun getItemCount(): Int = colors.size

    companion object {
        private const val SELECTED_POSITION = "selected_position"
        private const val NO_POSITION = -1
    }
}
