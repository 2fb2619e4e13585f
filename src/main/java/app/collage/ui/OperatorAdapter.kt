package app.collage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.LabelRowBinding
import app.collage.ActionOption
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import com.fenvaro.collage.template.data.model.ShapeType

/**
 * Lists the actions available for the selected collage layer and reports the tapped option to
 * onOperatorClick.
 */
class OperatorAdapter(private val onOperatorClick: (ActionOption) -> Unit) :
    ListAdapter<ActionOption, OperatorAdapter.OperatorViewHolder>(OperatorDiffCallback()) {
    /**
     * Set by showOperators (or by the selection of a placeholder that keeps the same buttons) and
     * reset to null by clear. It keeps the layer even when that layer gets no actions.
     */
    var selectedLayer: CollageTemplateEditableLayer? = null

    inner class OperatorViewHolder(val binding: LabelRowBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(operator: ActionOption) {
            binding.label.setText(operator.labelRes)
            binding.icon.setImageResource(operator.iconRes)
        }

        override fun onClick(view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            onOperatorClick((this@OperatorAdapter.getItem(position)))
        }
    }

    /**
     * Both checks always return false, so every submitList treats all old rows as removed and all
     * new rows as inserted, even when the lists are equal.
     */
    class OperatorDiffCallback() : DiffUtil.ItemCallback<ActionOption>() {
        override fun areItemsTheSame(oldItem: ActionOption, newItem: ActionOption): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: ActionOption, newItem: ActionOption): Boolean {
            return false
        }

    }


    fun clear() {
        selectedLayer = null
        submitList(emptyList())
    }

    /**
     * The options are ActionOption's, the ones the edit view model carries out. A placeholder gets
     * the flips only when it has a shape and an empty clipPath, and Crop and Swap only when the
     * layout holds more than one placeholder (index is their count). Image and text layers get
     * fixed lists, and any other layer type gets an empty list.
     */
    fun showOperators(layer: CollageTemplateEditableLayer, index: Int) {
        selectedLayer = layer
        val transforms = listOf(
            ActionOption.AntiClockwise,
            ActionOption.Clockwise,
            ActionOption.ZoomIn,
            ActionOption.ZoomOut,
        )
        val ops = when (layer) {
            is CollageTemplateEditablePlaceholderLayer -> {
                // A length is never negative, so this only checks for an empty clipPath.
                val flips = if (layer.shapeType != ShapeType.NONE && layer.clipPath.length <= 0)
                    listOf(ActionOption.FlipHorizontal, ActionOption.FlipVertical) else emptyList()
                val multi = if (index > 1) listOf(ActionOption.Crop, ActionOption.Swap) else emptyList()
                listOf(ActionOption.Replace) + flips + multi + transforms + ActionOption.Copy + ActionOption.Delete
            }

            is CollageTemplateEditableImageLayer ->
                transforms + listOf(ActionOption.FlipHorizontal, ActionOption.FlipVertical, ActionOption.Copy, ActionOption.Delete)

            is CollageTemplateEditableTextLayer ->
                listOf(ActionOption.Style) + transforms + listOf(ActionOption.Copy, ActionOption.Delete)

            else -> emptyList()
        }
        // ListAdapter may compute the diff off the main thread, so rows can update after this
        // returns.
        submitList(ops)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperatorViewHolder {
        val binding = LabelRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OperatorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
