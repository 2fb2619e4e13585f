/*
 * Lists frame presets, given as drawable resource ids, as rounded, center-cropped Glide thumbnails
 * with a single selected item. A click first reports its position through onClick and then moves
 * the selection itself. The selection is held in selectedPosition and delivered as a Bundle
 * payload under "arg_selected_position". Only the previous and new items toggle their selected
 * flag, and no image is reloaded. indexOfPreset and getPreset translate between resource ids and
 * positions for callers.
 */
package app.editor.options

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.PresetItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation

class PresetAdapter(private val onClick: ((Int) -> Unit)) : RecyclerView.Adapter<PresetAdapter.PresetViewHolder>() {
    /**
     * List order defines the positions: position 0 is ic_empty_frame, and the 17 entries set
     * getItemCount. Reordering changes what stored positions and indexOfPreset refer to.
     */
    private val presets = listOf(
        app.R.drawable.ic_empty_frame,

        app.R.drawable.blue_gradient_boarder,
        app.R.drawable.blue_gradient_fill_boarder,
        app.R.drawable.blue_gradient_noise_postcare,
        app.R.drawable.elagent_one,
        app.R.drawable.elementfade_blue,
        app.R.drawable.elementfade_green,
        app.R.drawable.green_neon_fade,
        app.R.drawable.orange_neon_water,

        app.R.drawable.neu_a_01,
        app.R.drawable.neu_a_02,
        app.R.drawable.neu_a_03,
        app.R.drawable.neu_a_04,
        app.R.drawable.neu_a_05,
        app.R.drawable.neu_a_06,
        app.R.drawable.neu_a_07,
        app.R.drawable.neu_a_08,
    )
    /**
     * -1 equals RecyclerView.NO_POSITION and means no preset is selected.
     */
    private var selectedPosition = -1

    inner class PresetViewHolder(@JvmField val binding: PresetItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * Holds the corner radius dimension and is passed as the radius to RoundedCorners.
         */
        val iconSize = binding.root.resources.getDimensionPixelOffset(app.R.dimen.preset_item_corner_radius)
        fun bind(position: Int) {
            binding.presetImageView.isSelected = position == selectedPosition
            // MultiTransformation applies CenterCrop first, so the corners are rounded on the
            // cropped bitmap.
            Glide.with(binding.presetImageView.context).load(presets[position]).transform(
                MultiTransformation(
                    CenterCrop(), RoundedCorners(iconSize)
                )
            ).into(binding.presetImageView)
        }

        /**
         * Only the selection key is handled and the drawable is not reloaded; any other keys are
         * ignored.
         */
        fun bindPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach { key ->
                when (key) {
                    "arg_selected_position" -> {
                        // If the key is missing, this falls back to the adapter's current
                        // selectedPosition.
                        val newSelectedPosition = payload.getInt(key, selectedPosition)
                        binding.presetImageView.isSelected = position == newSelectedPosition
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // The callback runs before the selection moves, so during it getSelectedPosition still
            // returns the previous position.
            onClick(absoluteAdapterPosition)
            setSelectedPosition(absoluteAdapterPosition)
        }
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind through bind. Payloads that are not a Bundle
        // are skipped.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach { payload ->
                if (payload is Bundle) {
                    holder.bindPayload(position, payload)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val binding = PresetItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PresetViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return presets.size
    }

    /**
     * Moving from 2 to 5 notifies items 2 and 5 with one bundle that holds 5: item 2 deselects and
     * item 5 selects. Passing the current value does nothing, and passing -1 updates only the old
     * item.
     */
    fun setSelectedPosition(newPos: Int) {
        val oldPos = selectedPosition
        if (newPos != oldPos) {
            selectedPosition = newPos
            val bundle = Bundle()
            bundle.putInt("arg_selected_position", selectedPosition)
            if (oldPos > RecyclerView.NO_POSITION) {
                notifyItemChanged(oldPos, bundle)
            }
            if (selectedPosition > RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition, bundle)
            }
        }
    }

    /**
     * Returns the first matching position, or -1 when the id is not in presets.
     */
    fun indexOfPreset(preset: Int) = presets.indexOf(preset)

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..16.
     */
    fun getPreset(position: Int) = presets[position]

    fun getSelectedPosition() = selectedPosition
}
