/*
 * Shows a fixed row of six shape options as square cells and tracks which one is selected. A click
 * on a cell, or a call to selectShape, goes through setSelection. setSelection sends a Bundle
 * payload to the old and new rows, so only the frame's selected state is rebound and the image is
 * left alone. After the selection moves, the holder's click handler reports the tapped option
 * through onShapeClick.
 */
package app.collage.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageFrameBinding
import app.collage.ShapeOption
import app.shape.ShapeType

internal class ShapeAdapter(
    private val itemSize: Int,
    private val onShapeClick: (ShapeOption) -> Unit
) : RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>() {

    /**
     * The order of this list defines the adapter positions, and selectedPosition indexes into it.
     */
    private val shapes = listOf(
        ShapeOption.Free,
        ShapeOption.Line,
        ShapeOption.Circle,
        ShapeOption.Arrow,
        ShapeOption.Rect,
        ShapeOption.Eraser
    )

    /**
     * The default of 1 means ShapeOption.Line is highlighted until the selection changes.
     */
    var selectedPosition = 1
        private set

    override fun getItemCount(): Int {
        return shapes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        val binding = ImageFrameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val params = binding.root.layoutParams
        // Square cells sized so that at least six columns share the screen width
        val size = (parent.resources.displayMetrics.widthPixels - (itemCount + 1) * itemSize) /
            itemCount.toFloat().coerceAtLeast(6f)
        // The divisor is max(itemCount, 6) and (itemCount + 1) * itemSize is removed as gaps. For
        // example, width 1080, itemSize 12 and six items give (1080 - 84) / 6 = 166 px, truncated
        // by toInt.
        params.width = size.toInt()
        params.height = size.toInt()
        binding.root.layoutParams = params
        return ShapeViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ShapeViewHolder,
        position: Int
    ) {
        // A full bind sets both the icon and the selected frame.
        holder.bind(shapes[position], position)
    }

    override fun onBindViewHolder(
        holder: ShapeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, super forwards to the two-argument onBindViewHolder, which does a full
        // bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Payloads that are not Bundles are ignored, so they leave the row unchanged.
        payloads.forEach {
            if (it is Bundle) {
                holder.bindPayload(position, it)
            }
        }
    }

    /**
     * The first option whose shape matches is selected. If none matches, indexOfFirst gives -1,
     * takeIf turns it into null and nothing changes.
     */
    fun selectShape(shape: ShapeType) {
        val index = shapes.indexOfFirst {
            it.shape == shape
        }.takeIf {
            it >= 0
        }
        if (index != null) {
            setSelection(index)
        }
    }

    /**
     * Both rows get the same payload carrying the new position. Each holder then compares it with
     * its own position, so the old row clears and the new row lights up.
     */
    fun setSelection(position: Int) {
        if (selectedPosition != position) {
            val oldPosition = selectedPosition
            selectedPosition = position
            val payload = Bundle()
            payload.putInt(SELECTED_POSITION, position)
            if (oldPosition > -1) {
                notifyItemChanged(oldPosition, payload)
            }
            notifyItemChanged(selectedPosition, payload)
        }
    }

    inner class ShapeViewHolder(
        private val binding: ImageFrameBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * If the key has no Int, the fallback is the adapter's current selectedPosition, which the
         * local name shadows.
         */
        fun bindPayload(position: Int, bundle: Bundle) {
            val keys = bundle.keySet()
            keys.forEach { key ->
                when (key) {
                    SELECTED_POSITION -> {
                        val selectedPosition = bundle.getInt(key, selectedPosition)
                        binding.frame.isSelected = selectedPosition == position
                    }
                }
            }
        }

        fun bind(shape: ShapeOption, position: Int) {
            binding.image.setImageResource(shape.labelRes)
            binding.frame.isSelected = position == selectedPosition
        }

        /**
         * The selection is updated before the callback, so the listener already sees the new
         * selectedPosition.
         */
        override fun onClick(view: View?) {
            setSelection(absoluteAdapterPosition)
            onShapeClick.invoke(shapes[absoluteAdapterPosition])
        }

        /**
         * The holder itself is the click listener for the whole cell.
         */
        init {
            binding.root.setOnClickListener(this)
        }

    }

    companion object {

        /**
         * This is the Bundle key shared by setSelection and bindPayload.
         */
        private const val SELECTED_POSITION = "selected_position"

    }

}
