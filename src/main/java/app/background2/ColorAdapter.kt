/*
 * Lists color swatches. Position 0 is a custom-color entry, and positions 1 onward map to
 * BlurPresets.colors() shifted by one. Each swatch loads through Glide as a rounded,
 * center-cropped image, and the selected one gets extra padding. Selection changes go out as
 * Bundle payloads under BackgroundAdapter's KEY_SELECTED, so a payload bind only updates padding
 * and the selected state. Clicking position 0 asks the owner for a custom color and leaves the
 * selection alone; any other click reports the color and then selects that row.
 */
package app.background2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBindingThree
import app.collage.BlurPresets
import app.collage.di.EditTypes
import app.collage.render.dpToPx
import com.bumptech.glide.Glide
import app.background2.BackgroundAdapter.Companion.KEY_SELECTED
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ColorAdapter(
    private val onCustomColorClick: (Int) -> Unit,
    private val onColorClick: (Int) -> Unit,
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * -1 means nothing is selected. A change notifies the old and new rows with a payload carrying
     * the new index, so each row can compare it with its own position.
     */
    var selectedPosition: Int = -1
        set(value) {
            if (value != field) {
                val lastSelection = field
                field = value
                val bundle = Bundle()
                bundle.putInt(KEY_SELECTED, field)
                if (lastSelection > -1) {
                    notifyItemChanged(lastSelection, bundle)
                }
                if (field > -1) {
                    notifyItemChanged(field, bundle)
                }
            }
        }
    /**
     * getItem returns this for position 0, and bindColor passes it to Glide as a resource instead
     * of wrapping it in a ColorDrawable.
     */
    private val defaultCustomColor = EditTypes.ICON_CUSTOM_COLOR

    inner class ColorViewHolder(private val binding: ImageBindingThree) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        /**
         * Used as the Glide corner radius for every swatch.
         */
        private val size = binding.root.context.dpToPx(18f).toInt()
        private val defaultPadding: Int = 0
        /**
         * When unselected, position 1 gets this padding and every other row gets defaultPadding.
         */
        private val smallPadding = binding.root.context.dpToPx(1f).toInt()
        private val selectedPadding = binding.root.context.dpToPx(5f).toInt()

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindColor(position: Int) {
            updateSelection(position, selectedPosition)
            // For position 0 this is the resource from defaultCustomColor; for other rows it is an
            // ARGB color.
            val color = getItem(position)
            // The first item is a resource; pure black is shown as a dark grey swatch
            val model: Any = if (position == 0) {
                color
            } else if (color == Color.BLACK) {
                // The hex literal is a Long in Kotlin, so toInt() keeps its 32 bits as an ARGB int
                // with full alpha.
                ColorDrawable(0xff1b1b1b.toInt())
            } else {
                ColorDrawable(color)
            }
            Glide.with(binding.image.context)
                .load(model)
                .transform(RoundedCorners(size), CenterCrop())
                .into(binding.image)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach {
                when (it) {
                    KEY_SELECTED -> {
                        // The index in the payload wins over selectedPosition; the default only
                        // applies if the stored value is not an Int.
                        updateSelection(position, payload.getInt(it, selectedPosition))
                    }
                }
            }
        }

        fun updateSelection(position: Int, selected: Int) {
            // A selected row gets selectedPadding on all four sides, which shrinks the swatch
            // inside its view.
            if (selected == position) {
                binding.image.setSelected(true)
                binding.image.setPadding(
                    selectedPadding,
                    selectedPadding,
                    selectedPadding,
                    selectedPadding
                )
            } else {
                binding.image.setSelected(false)
                binding.image.setPadding(
                    if (position == 1) smallPadding else defaultPadding,
                    if (position == 1) smallPadding else defaultPadding,
                    if (position == 1) smallPadding else defaultPadding,
                    if (position == 1) smallPadding else defaultPadding
                )
            }
        }

        override fun onClick(view: View) {
            if (absoluteAdapterPosition == 0) {
                // Position 0 reports 0 and does not change selectedPosition; the owner handles the
                // custom color.
                onCustomColorClick(absoluteAdapterPosition)
            } else {
                onColorClick(getItem(absoluteAdapterPosition))
                // Setting the selection after the callback triggers the payload refresh of the old
                // and new rows.
                selectedPosition = absoluteAdapterPosition
            }
        }

    }

    override fun getItemCount(): Int {
        // One more than the preset colors to make room for the custom entry; with 8 colors there
        // are 9 rows.
        return BlurPresets.colors().size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ImageBindingThree.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bindColor(position)
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With no payloads the base class falls through to the full bind; Bundle payloads only
        // update the selection.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    is Bundle -> holder.applyPayload(position, it)
                }
            }
        }
    }

    fun getItem(position: Int): Int {
        // Position 3 reads colors()[2]. Position 0 never touches the color list.
        return if (position == 0) defaultCustomColor else BlurPresets.colors()[position - 1]
    }
}
