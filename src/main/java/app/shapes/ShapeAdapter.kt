/*
 * Shows a fixed row of six drawing-shape buttons in a RecyclerView and tracks which one is
 * selected. Each item is sized as a square from the screen width and the spacing given to the
 * constructor. A click updates the selection and refreshes only the old and new rows through a
 * Bundle payload, so those rows are not fully rebound. It then passes the clicked entry to the
 * onShapeClick callback.
 */
package app.shapes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ItemShapeBinding
import app.shape.ShapeType
import com.fenvaro.assemble.R

class ShapeAdapter(
    private val spacing: Int,
    private val onShapeClick: (Triple<Int, Int, ShapeType>) -> Unit
) : RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>() {

    /**
     * Each entry holds a view id, an icon drawable and a ShapeType; binding uses only the
     * drawable, while a click hands the whole triple to onShapeClick.
     */
    private val shapes: List<Triple<Int, Int, ShapeType>> = listOf(
        Triple(R.id.shape_eraser, R.drawable.ic_shape_eraser, ShapeType.SHAPE_ERASER),
        Triple(R.id.shape_free, R.drawable.ic_shape_free, ShapeType.SHAPE_FREE),
        Triple(R.id.shape_arrow, R.drawable.ic_shape_arrow, ShapeType.SHAPE_ARROW),
        Triple(R.id.shape_line, R.drawable.ic_shape_line, ShapeType.SHAPE_LINE),
        Triple(R.id.shape_rect, R.drawable.ic_shape_rect, ShapeType.SHAPE_RECT),
        Triple(R.id.shape_circle, R.drawable.ic_shape_circle, ShapeType.SHAPE_CIRCLE)
    )

    /**
     * Starts at index 1, so the SHAPE_FREE entry shows as selected before any click.
     */
    private var selectedPosition = 1

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Updates the currently selected shape position and notifies adapter about it.
     */
    fun setSelectedPosition(position: Int) {
        // Setting the same position does nothing; otherwise both the old and the new row are
        // notified so the old card loses its selected state and the new one gains it.
        val prev = selectedPosition
        if (prev != position) {
            selectedPosition = position
            val payload = Bundle().apply {
                putInt(ARG_SELECTED_POSITION, position)
            }
            // Notify previous to refresh state
            if (prev > -1) notifyItemChanged(prev, payload)
            notifyItemChanged(selectedPosition, payload)
        }
    }

    override fun getItemCount(): Int = shapes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        val binding = ItemShapeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val layoutParams = binding.root.layoutParams
        val parentWidth = parent.resources.displayMetrics.widthPixels
        // Width leaves one spacing gap before, between and after the items across the screen
        // width, with the divisor capped at 6; for example 1080 px with spacing 12 gives (1080 - 7
        // * 12) / 6 = 166 px.
        val width = ((parentWidth - (itemCount + 1) * spacing) / itemCount.toFloat().coerceAtMost(6F)).toInt()
        layoutParams.width = width
        // Height equals width so every cell is square.
        layoutParams.height = width
        binding.root.layoutParams = layoutParams

        return ShapeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        holder.bind(shapes[position], position)
    }

    override fun onBindViewHolder(
        holder: ShapeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload the call falls through to the base class, which performs the full
        // two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the selection state is refreshed from Bundle payloads.
        for (payload in payloads) {
            if (payload is Bundle) {
                holder.applyPayload(position, payload)
            }
        }
    }

    inner class ShapeViewHolder(val binding: ItemShapeBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach {
                if (it == ARG_SELECTED_POSITION) {
                    val selPosition = payload.getInt(it, selectedPosition)
                    // Each row compares its own position with the position carried in the payload,
                    // so the old row is deselected and the new one selected.
                    binding.card.isSelected = selPosition == position
                }
            }
        }

        fun bind(shapeTriple: Triple<Int, Int, ShapeType>, position: Int) {
            binding.icon.setImageResource(shapeTriple.second)
            // Full binds read the adapter's current selection, so rows recycled after a change
            // still show the right state.
            binding.card.isSelected = position == selectedPosition
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // Selection is updated before the callback, so a handler that reads
            // getSelectedPosition sees the clicked index.
            setSelectedPosition(position)
            onShapeClick(shapes[position])
        }
    }

    companion object {
        private const val ARG_SELECTED_POSITION = "arg_selected_position"
    }
}
