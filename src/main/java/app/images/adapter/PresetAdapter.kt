/*
 * Lists presets as preview images with a single highlighted entry and passes each tapped preset to
 * onPresetItemClick. Changing selectedPosition notifies the previously and newly chosen rows with
 * a Bundle carrying the new index, and those payload binds only update isSelected. Full binds also
 * load resourcesUrl plus the preset's preview into the image view. selectedPreset returns the
 * current choice, and onViewRecycled cancels image requests on reused holders.
 */
package app.images.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.Preset
import ai.image.support.ImageLoader
import ui.binding.ItemPresetBinding

class PresetAdapter(
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    private val onPresetItemClick: (Preset) -> Unit
) : ListAdapter<Preset, PresetAdapter.PresetViewHolder>(Preset.DIFF_CALLBACK) {

    /**
     * Defaults to 0, so the first preset is highlighted until the user picks another; negative
     * values are never passed to notifyItemChanged.
     */
    var selectedPosition = 0
        set(position) {
            // An unchanged value returns early, avoiding two needless row updates.
            if (position == field) {
                return
            }
            val oldPosition = field
            field = position
            val payload = Bundle()
            payload.putInt("selected_position", field)
            // Example: going from 0 to 3 updates rows 0 and 3 with a payload of 3; row 0 sees 3 is
            // not 0 and turns its highlight off.
            if (oldPosition > -1) {
                notifyItemChanged(oldPosition, payload)
            }
            if (field > -1) {
                notifyItemChanged(field, payload)
            }
        }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the base class performs a full bind through the two-argument overload;
        // Bundle payloads only change the highlight, and payloads of other types are ignored.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder =
        PresetViewHolder(ItemPresetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onViewRecycled(holder: PresetViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the request stops a preview still loading for an old row from landing in the
        // reused view.
        holder.recycle()
    }

    val selectedPreset: Preset?
        get() {
            // Empty list gives null; a stored index past the end or negative falls back to item 0,
            // e.g. index 4 with 2 presets returns the first one.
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

    inner class PresetViewHolder(private val binding: ItemPresetBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun applySelectionPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                if (key == "selected_position") {
                    val selected = payload.getInt(key, selectedPosition)
                    // The row is highlighted only if the index in the payload is its own position.
                    binding.root.isSelected = selected == position
                }
            }
        }

        fun bind(preset: Preset, position: Int) {
            binding.root.isSelected = selectedPosition == position
            val imageUrl = resourcesUrl + preset.preview
            ImageLoader.loadImageWithManager(
                requestManager,
                binding.presetImageView,
                imageUrl,
                true,
                true,
                true
            )
        }

        fun recycle() {
            requestManager.clear(binding.presetImageView)
        }

        override fun onClick(view: View?) {
            // Skips taps on rows that no longer have an adapter position; the selection is updated
            // before the callback so selectedPreset already matches the tapped preset.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            selectedPosition = absoluteAdapterPosition
            val preset = getItem(absoluteAdapterPosition)
            onPresetItemClick(preset)
        }
    }

}
