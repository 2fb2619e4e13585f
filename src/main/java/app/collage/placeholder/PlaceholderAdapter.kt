/*
 * Shows the placeholder layers of a collage template as cards in a RecyclerView. Each card has an
 * image loaded through Glide and a button that either replaces or restores the layer. The
 * selection is held as a single adapter position. selectById changes it and posts a Bundle payload
 * to the old and new rows, so only their divider and button visibility are rebound; a full bind
 * redraws alpha, icon and image. Clicks are turned into layer ids and passed to the onSelect,
 * onReplace and onRestore callbacks. Inside the adapter, the selection moves only in selectById.
 */
package app.collage.placeholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonCardBinding
import app.collage.PlaceholderLayerItem
import app.collage.render.GlideImageLoader
import app.collage.di.IconRes
import app.collage.di.ViewIds
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer

internal class PlaceholderAdapter(
    private val requestManager: RequestManager,
    private val onSelect: (Int) -> Unit,
    private val onReplace: (Int) -> Unit,
    private val onRestore: (Int) -> Unit
) : ListAdapter<PlaceholderLayerItem, PlaceholderAdapter.PlaceholderViewHolder>(
    PlaceholderDiffCallback()
) {
    /**
     * -1 means nothing is selected. The value is a position in currentList, not a layer id.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) =
        bindHolder(holder, position)

    override fun onBindViewHolder(
        holder: PlaceholderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder, position, payloads)
    }

    internal fun getSelectedLayer(): CollageTemplateEditablePlaceholderLayer? {
        // The range check covers both -1 and an index past the end of a shorter list. A selected
        // row whose layer is removed counts as no selection.
        if (selectedPosition in 0 until currentList.size && !currentList[selectedPosition].isRemoved)
            return currentList[selectedPosition].layer
        return null
    }

    private fun bindHolder(holder: PlaceholderViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindItem(item, position)
    }

    private fun bindPayloads(
        holder: PlaceholderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With an empty payload list, the base class falls back to the two-argument
        // onBindViewHolder, which does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial rebind: only the selection state carried in the Bundle is updated
            payloads.forEach { payload ->
                if (payload is Bundle) {
                    holder.applyPayload(payload, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceholderViewHolder {
        val binding = ButtonCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlaceholderViewHolder(binding)
    }

    /**
     * An id of -1 clears the selection, and indexOfFirst also gives -1 when the id is missing or
     * belongs only to removed items. Example: with row 1 selected, selecting the id at row 3
     * notifies rows 1 and 3 with payload 3, then calls selected(3). If the position is unchanged,
     * nothing is notified.
     */
    internal fun selectById(id: Int, selected: (Int) -> Unit) {
        val newPosition = if (id == -1) -1 else {
            currentList.indexOfFirst { item -> item.layer.id == id && !item.isRemoved }
        }
        val prevPosition = selectedPosition
        if (prevPosition != newPosition) {
            selectedPosition = newPosition
            val payload = Bundle()
            payload.putInt("selected_position", selectedPosition)
            if (prevPosition > -1) notifyItemChanged(prevPosition, payload)
            if (selectedPosition > -1) notifyItemChanged(selectedPosition, payload)
            // The selected callback is not called when the selection is cleared.
            if (selectedPosition > -1) selected.invoke(selectedPosition)
        }
    }

    inner class PlaceholderViewHolder(
        private val binding: ButtonCardBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.button.setOnClickListener(this)
            binding.image.setOnClickListener(this)
        }

        fun applyPayload(payload: Bundle, position:Int){
            for (key in payload.keySet()) when(key){
                "selected_position" -> {
                    val selected = payload.getInt(key, this@PlaceholderAdapter.selectedPosition)
                    val removed = getItem(position).isRemoved
                    // On a removed row the divider hides but the button stays shown for restoring.
                    // On a live row both show only when it is the selected row. Example: selected
                    // 3, live row 1 hides both.
                    val visible = position == selected && !removed
                    binding.divider.isInvisible = !visible
                    binding.button.isInvisible = !visible && !removed
                }
            }
        }

        fun bindItem(item: PlaceholderLayerItem, position: Int) {
            // Removed layers are dimmed to 0.3 alpha and always show the restore button, never the
            // divider.
            if (item.isRemoved) {
                binding.image.alpha = 0.3f
                binding.divider.isInvisible = true
                binding.button.isVisible = true
                binding.button.setText(IconRes.restore)
            } else {
                binding.image.alpha = 1f
                val visible = position == selectedPosition
                binding.divider.isInvisible = !visible
                binding.button.isInvisible = !visible
                binding.button.setText(IconRes.replace)
            }
            val path = item.layer.path
            val transform = RequestOptions.centerCropTransform()
            GlideImageLoader.loadUrlWithManager(
                requestManager,
                path,
                binding.image,
                transform
            )
        }

        override fun onClick(v: View) {
            // A click that arrives while the row has no adapter position is ignored.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            val item = getItem(absoluteAdapterPosition)
            when (v.id) {
                ViewIds.cardButton -> {
                    if (!item.isRemoved) onReplace.invoke(item.layer.id) else onRestore.invoke(item.layer.id)
                }
                ViewIds.buttonCardImage -> {
                    // Tapping the image of the row that is already selected sends no callback.
                    if (selectedPosition != absoluteAdapterPosition)
                        onSelect.invoke(getItem(absoluteAdapterPosition).layer.id)
                }
            }
        }
    }

    class PlaceholderDiffCallback : DiffUtil.ItemCallback<PlaceholderLayerItem>() {
        /**
         * Rows are matched by layer id, so toggling a layer's removed flag shows up as a change to
         * the same row rather than a move.
         */
        override fun areItemsTheSame(
            oldItem: PlaceholderLayerItem,
            newItem: PlaceholderLayerItem
        ): Boolean = oldItem.layer.id == newItem.layer.id

        override fun areContentsTheSame(
            oldItem: PlaceholderLayerItem,
            newItem: PlaceholderLayerItem
        ): Boolean = oldItem == newItem
    }
}
