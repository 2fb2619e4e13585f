/*
 * A palette adapter where position 0 is a custom-color icon and every other position is a fixed
 * ARGB swatch drawn with rounded corners through Glide. Clicking position 0 only calls
 * onCustomColorClick. Clicking a swatch reports its color through onColorClick and then selects
 * that position with setSelectedIndex. The selection lives in selectedIndex and reaches views as a
 * Bundle payload, so the old and new swatches only change their padding and selected state. The
 * dark gray 0xFF1B1B1B gets its own unselected padding and is reported as Color.BLACK.
 */
package app.editor.options

import android.graphics.Color
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ColorItemBinding
import com.bumptech.glide.Glide

/**
 * onCustomColorClick receives the adapter position, which is always 0 because it is called only
 * for that position.
 */
class ColorPickerAdapter(private val onCustomColorClick: (Int) -> Unit, private val onColorClick: ((Int) -> Unit)) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {
    inner class ColorViewHolder(private val binding: ColorItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * Despite its name, this holds the corner radius dimension and is passed to
         * RoundedCorners in bind.
         */
        private val normalPadding = binding.root.resources.getDimensionPixelOffset(app.R.dimen.color_item_corner_radius)
        private val selectedPadding = binding.root.resources.getDimensionPixelOffset(app.R.dimen.color_item_selected_padding)
        private val blackPadding = binding.freeColorImageView.resources.getDimensionPixelOffset(app.R.dimen.color_item_black_padding)
        /**
         * Padding for unselected swatches other than the dark gray one; nothing here reassigns it,
         * so it stays 0.
         */
        private var defaultPadding = 0

        /**
         * The swatch whose position equals newPos gets selectedPadding and isSelected true. When
         * unselected, position 4 (0xFF1B1B1B) gets blackPadding and, for example, position 5 gets
         * defaultPadding.
         */
        private fun updatePadding(position: Int, newPos: Int) {
            if (newPos == position) {
                binding.freeColorImageView.isSelected = true
                val padding = selectedPadding
                binding.freeColorImageView.setPadding(padding, padding, padding, padding)
            } else {
                binding.freeColorImageView.isSelected = false
                val padding =
                    if (getColor(position) == 0xFF1B1B1B.toInt()) blackPadding else defaultPadding
                binding.freeColorImageView.setPadding(padding, padding, padding, padding)
            }
        }

        /**
         * Padding and selected state are reset on every full bind, because a recycled holder can
         * still carry another position's selection.
         */
        fun bind(position: Int) {
            updatePadding(position, selectedIndex)
            val color = getColor(position)
            // Position 0 holds a drawable resource id, the others hold colors
            Glide.with(binding.freeColorImageView.context).load((if (position == 0) color else ColorDrawable(color))).transform(
                RoundedCorners(normalPadding), CenterCrop()
            ).into(binding.freeColorImageView)
        }

        fun bindPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach { key ->
                when (key) {
                    "arg_selected_position" -> {
                        // If the key is missing, this falls back to the adapter's current
                        // selectedIndex.
                        updatePadding(position, payload.getInt(key, selectedIndex))
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // Position 0 never becomes selected through a click, so the previously selected swatch
            // stays highlighted.
            if (absoluteAdapterPosition == 0) {
                onCustomColorClick(absoluteAdapterPosition)
            } else {
                // The dark gray swatch is reported as pure black
                val color = getColor(absoluteAdapterPosition).run {
                    if (this == 0xFF1B1B1B.toInt()) Color.BLACK else this
                }
                onColorClick(color)
                // onColorClick runs before the selection moves, so during the callback
                // getSelectedIndex still returns the old position.
                setSelectedIndex(absoluteAdapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int, payloads: MutableList<Any>) {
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    // The first entry is the custom color icon, the rest are ARGB colors
    private val colors = intArrayOf(
        app.R.drawable.ic_custom_color, Color.WHITE, 0xFFCDCBCC.toInt(), 0xFF757575.toInt(), 0xFF1B1B1B.toInt(), 0xFFFFCDD1.toInt(),
        0xFFFF8982.toInt(), 0xFFFE5454.toInt(), 0xFFD9001B.toInt(), 0xFFFFDFB2.toInt(), 0xFFFFD07E.toInt(), 0xFFFF8B40.toInt(), 0xFFFF3D00.toInt(),
        0xFFBF2A0C.toInt(), 0xFFFFFAC3.toInt(), 0xFFFFFF8D.toInt(), 0xFFFFEB01.toInt(), 0xFFFFBB02.toInt(), 0xFFF56B00.toInt(),
        0xFFF9BBD0.toInt(), 0xFFFF80AB.toInt(), 0xFFFF4181.toInt(), 0xFFF40057.toInt(), 0xFFA71263.toInt(), 0xFFE1BEE8.toInt(),
        0xFFEA80FC.toInt(), 0xFFE040FC.toInt(), 0xFFC100F9.toInt(), 0xFF5E19B2.toInt(), 0xFFD0C4E8.toInt(), 0xFFB487FE.toInt(),
        0xFF875DFF.toInt(), 0xFF6420FF.toInt(), 0xFF3E21B7.toInt(), 0xFFBBDEFA.toInt(), 0xFF82B1FF.toInt(), 0xFF438AFE.toInt(),
        0xFF1071FF.toInt(), 0xFF0047CA.toInt(), 0xFFB2EBF2.toInt(), 0xFF83FFFF.toInt(), 0xFF00FFFF.toInt(), 0xFF04777C.toInt(),
        0xFFB2DFDC.toInt(), 0xFFA7FEEB.toInt(), 0xFF64FEDA.toInt(), 0xFF1DE9B6.toInt(), 0xFF007964.toInt(), 0xFFC8E6CA.toInt(),
        0xFFB9F6CA.toInt(), 0xFF69F0AE.toInt(), 0xFF00E676.toInt(), 0xFF19893F.toInt(), 0xFFF0F4C2.toInt(), 0xFFF4FE81.toInt(),
        0xFFEEFF41.toInt(), 0xFFC6FF00.toInt(), 0xFF6E8E00.toInt(), 0xFFD7CCC8.toInt(), 0xFFA0887E.toInt(), 0xFF795547.toInt(),
        0xFF5D4038.toInt(), 0xFF3E2622.toInt()
    )


    /**
     * Returns -1 for a color that is not in the palette. Color.BLACK is not in the list, so the
     * black value reported for the dark gray swatch maps back to -1, not to position 4.
     */
    fun indexOfColor(color: Int): Int {
        return colors.indexOf(color)
    }

    /**
     * There is no bounds check, and position 0 returns the drawable resource id rather than a
     * color.
     */
    fun getColor(position: Int) = colors[position]

    /**
     * With no selection, colors[-1] throws ArrayIndexOutOfBoundsException. When the dark gray
     * swatch is selected, this returns 0xFF1B1B1B, not the Color.BLACK that onColorClick receives.
     */
    fun getSelectedColor() = getColor(selectedIndex)

    /**
     * -1 equals RecyclerView.NO_POSITION and means no swatch is selected.
     */
    private var selectedIndex = -1

    fun getSelectedIndex() = selectedIndex

    /**
     * Selecting 7 while 3 is selected notifies items 3 and 7 with a bundle that holds 7, so only
     * those two holders update their padding. Passing the current index does nothing, and passing
     * -1 clears the highlight from the old item only.
     */
    fun setSelectedIndex(newPos: Int) {
        val oldPos = selectedIndex
        if (newPos != oldPos) {
            selectedIndex = newPos
            val bundle = Bundle()
            bundle.putInt("arg_selected_position", selectedIndex)
            if (oldPos > RecyclerView.NO_POSITION) {
                notifyItemChanged(oldPos, bundle)
            }
            if (selectedIndex > RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedIndex, bundle)
            }
        }
    }
}
