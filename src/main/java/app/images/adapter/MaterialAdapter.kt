/*
 * Shows materials as image tiles, one of them selected, and reports taps through onMaterialClick.
 * A tap sets selectedPosition, whose setter sends a Bundle payload to the old and new rows. The
 * payload bind path then only flips each row's isSelected, while a full bind also loads the image
 * from resourcesUrl plus the material path. selectedMaterial reads the choice back, and recycled
 * holders drop their pending image load.
 */
package app.images.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.Material
import ai.image.support.ImageLoader
import ui.binding.ItemMaterialBinding

class MaterialAdapter(
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    private val onMaterialClick: (Material) -> Unit
) : ListAdapter<Material, MaterialAdapter.MaterialViewHolder>(Material.DIFF_CALLBACK) {

    /**
     * Starts at 0, so the first tile shows as selected before any tap; a negative old or new value
     * skips the notify for that side.
     */
    var selectedPosition = 0
        set(position) {
            // Setting the same value again sends no notifications and rebinds nothing.
            if (position == field) {
                return
            }
            val oldPosition = field
            field = position
            val payload = Bundle()
            payload.putInt("selected_position", field)
            // Example: moving from 2 to 5 notifies rows 2 and 5 with a payload holding 5, and row
            // 2 then compares 5 with 2 and clears its selected state.
            if (oldPosition > -1) {
                notifyItemChanged(oldPosition, payload)
            }
            if (field > -1) {
                notifyItemChanged(field, payload)
            }
        }

    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onBindViewHolder(
        holder: MaterialViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // An empty list means a full rebind, which the base class routes to the two-argument
        // onBindViewHolder; otherwise only Bundle payloads are applied, so a selection change does
        // not reload the image.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                if (it is Bundle) {
                    holder.applySelectionPayload(position, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder =
        MaterialViewHolder(ItemMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onViewRecycled(holder: MaterialViewHolder) {
        super.onViewRecycled(holder)
        // Cancels this holder's image request so a reused view cannot show a late image from its
        // previous row.
        holder.recycle()
    }

    val selectedMaterial: Material?
        get() {
            // Null for an empty list; an index outside the list falls back to the first item, e.g.
            // selectedPosition 7 with 3 items gives item 0.
            return if (itemCount == 0) {
                null
            } else {
                if (selectedPosition !in 0 until itemCount) {
                    getItem(0)
                } else {
                    getItem(selectedPosition)
                }
            }
        }

    inner class MaterialViewHolder(private val binding: ItemMaterialBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun applySelectionPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                if (key == "selected_position") {
                    val selected = payload.getInt(key, selectedPosition)
                    // Selected only when the payload's position equals this row's own position.
                    binding.root.isSelected = selected == position
                }
            }
        }

        fun bind(material: Material, position: Int) {
            binding.root.isSelected = selectedPosition == position
            val imageUrl = resourcesUrl + material.path
            ImageLoader.loadImageWithManager(requestManager, binding.materialImageView, imageUrl, true, true)
        }

        fun recycle() {
            requestManager.clear(binding.materialImageView)
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // NO_POSITION appears when the row was removed or is not laid out yet; the selection
            // is stored before the callback, so selectedMaterial already reflects this tap inside
            // it.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            selectedPosition = position
            val material = getItem(position)
            onMaterialClick(material)
        }
    }

}
