/*
 * Shows a fixed row of eight edit tools and highlights at most one of them through the shared
 * selectedPosition, where -1 means none. A click reports the tool and its position to onToolClick,
 * then updates the selection and pushes it to every row as a Bundle payload. selectPosition and
 * selectTool set the selection from outside and refresh only the old and new rows. Payload binds
 * change only the overlay, while full binds also set the icon.
 */
package app.collage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconOverlayBinding
import app.collage.EditAction

class ToolAdapter(
    private val onToolClick: (EditAction, Int) -> Unit
) : RecyclerView.Adapter<ToolAdapter.ToolViewHolder>() {
    /**
     * List indexes are the adapter positions that selectedPosition and selectTool use.
     */
    private val tools = listOf(
        EditAction.ReplaceAction,
        EditAction.AddAction,
        EditAction.TextAction,
        EditAction.BrushAction,
        EditAction.StickerAction,
        EditAction.AdjustAction,
        EditAction.FilterAction,
        EditAction.BackgroundAction
    )
    var selectedPosition = -1
        private set

    inner class ToolViewHolder(val binding: IconOverlayBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            // Only the "selected_position" key is read, and a missing value falls back to the
            // current selectedPosition.
            payload.keySet().forEach { key ->
                if (key == "selected_position") {
                    position.let {
                        binding.overlay.visibility =
                            if (payload.getInt(key, selectedPosition) == position) View.VISIBLE else View.GONE
                    }
                }
            }
        }

        fun bindTool(tool: EditAction, position: Int) {
            // The tool's type is used directly as the drawable resource.
            binding.icon.setImageResource(tool.type)
            binding.overlay.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        override fun onClick(view: View) {
            val tool = tools[this.absoluteAdapterPosition]
            onToolClick(tool, absoluteAdapterPosition)
            // Only adjust, filter and background stay highlighted; clicking the selected one again deselects it
            selectedPosition =
                if (absoluteAdapterPosition != selectedPosition && (tool is EditAction.AdjustAction || tool is EditAction.FilterAction || tool is EditAction.BackgroundAction)) absoluteAdapterPosition else -1
            // Every row is refreshed because any of them may hold the old highlight.
            notifyItemRangeChanged(0, itemCount, Bundle().apply {
                putInt("selected_position", selectedPosition)
            })
        }
    }

    fun selectPosition(position: Int) {
        val lastPosition = selectedPosition
        selectedPosition = position
        val bundle = Bundle()
        bundle.putInt("selected_position", selectedPosition)
        if (lastPosition > -1) notifyItemChanged(lastPosition, bundle)
        if (selectedPosition > -1) notifyItemChanged(selectedPosition, bundle)
    }

    fun selectTool(tool: EditAction) {
        // indexOf gives -1 for a tool not in the list, which clears the highlight, and this path
        // does not check which tools may stay selected.
        selectPosition(tools.indexOf(tool))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        val binding = IconOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ToolViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return tools.size
    }

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        holder.bindTool(tools[position], position)
    }

    override fun onBindViewHolder(
        holder: ToolViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, super falls through to the two-argument bind, which redraws both icon
        // and overlay.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        payloads.forEach { payload ->
            if (payload is Bundle) {
                holder.applyPayload(position, payload)
            }
        }
    }
}
