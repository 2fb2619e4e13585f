/*
 * Shows a host's sub-options, read straight from SubOptionHolder.subOptions on every count and
 * bind, and lets the user pick one. Options not marked selectable appear as color swatches and can
 * carry the selection cover. Selectable options show their icon with the default tint and, once
 * tapped, leave no row covered. The starting selection is derived in init from host.selected. Taps
 * flow through handleItemClick to selectItem, which informs the listener before moving the cover.
 */
package app.makeup4

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.makeup.picker.Colors
import app.makeup.picker.Drawables
import app.makeup4.databinding.CoverStubBinding
import app.makeup4.databinding.ItemMakeupBinding
import makeup.model.MakeupSubOption
import makeup.model.SubOptionHolder

class MakeupSubOptionAdapter(
    context: Context,
    private val host: SubOptionHolder,
    private val listener: SubOptionSelectListener
) : RecyclerView.Adapter<MakeupSubOptionAdapter.MakeupSubOptionViewHolder>() {
    private val defaultTint: ColorStateList?
    private val inflater: LayoutInflater
    /**
     * Index of the covered row, or -1 when none is covered; only options that are not selectable
     * can hold it.
     */
    private var selectedPosition: Int

    init {
        inflater = LayoutInflater.from(context)
        defaultTint = ResourcesCompat.getColorStateList(
            context.resources, Colors.makeup_item_tint,
            null
        )

        val options: List<MakeupSubOption?> = host.subOptions
        val selected = host.selected
        var selectedIndex = -1
        // Picks the first non-selectable option equal to host.selected. A null entry fails at
        // option!!.
        for (i in options.indices) {
            val option: MakeupSubOption? = options[i]
            if (!option!!.selectable && option == selected) {
                selectedIndex = i
                break
            }
        }
        selectedPosition = selectedIndex
    }

    override fun getItemCount(): Int {
        // No copy of the list is kept, so the host's list must not change without this adapter
        // being notified.
        return host.subOptions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeupSubOptionViewHolder {
        return MakeupSubOptionViewHolder(ItemMakeupBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: MakeupSubOptionViewHolder, position: Int) {
        holder!!.bind(host.subOptions[position])
    }

    fun handleItemClick(position: Int) {
        selectItem(position)
    }

    fun selectItem(position: Int) {
        val lastSelectedPosition = selectedPosition
        val item = host.subOptions[position]
        listener.onSubOptionSelected(host, item)
        // For example, tapping a swatch at row 3 sets the index to 3. Tapping a selectable option
        // sets it to -1, and the previously covered row is redrawn.
        selectedPosition = if (item!!.selectable) -1 else position
        notifyItemChanged(lastSelectedPosition)
        notifyItemChanged(selectedPosition)
    }

    inner class MakeupSubOptionViewHolder(private val binding: ItemMakeupBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private var coverStub: CoverStubBinding? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: MakeupSubOption?) {
            if (!item!!.selectable) {
                // The swatch uses only the first color, and that one value colors both the icon
                // overlay and the name background.
                val color = item.colorArray.firstOrNull()
                if (color != null) {
                    val rgb = color.toInt()
                    binding.makeupItemIcon.setImageResource(Drawables.ic_color_swatch)
                    binding.makeupItemIcon.setColorFilter(rgb, PorterDuff.Mode.OVERLAY)
                    binding.makeupItemName.backgroundTintList = ColorStateList.valueOf(rgb)
                }
            } else {
                if (item.iconVisible) {
                    binding.makeupItemIcon.setImageResource(item.iconResId)
                } else {
                    binding.makeupItemIcon.setImageDrawable(null)
                }
                // Clears any color filter left by a swatch that was bound earlier to this reused
                // holder.
                binding.makeupItemIcon.setColorFilter(0)
                binding.makeupItemName.backgroundTintList = defaultTint
            }
            if (item.nameResId != 0) {
                binding.makeupItemName.setText(item.nameResId)
            } else {
                binding.makeupItemName.text = item.name
            }
            // Uses the position within this adapter, the same position space that selectItem
            // stores in selectedPosition.
            val isSelected = selectedPosition == this.bindingAdapterPosition
            if (isSelected && coverStub == null) {
                coverStub = CoverStubBinding.bind(binding.makeupItemCoverStub.inflate())
            }
            if (coverStub != null) {
                coverStub!!.makeupItemCoverage.visibility =
                    (if (isSelected) View.VISIBLE else View.GONE)
            }
        }

        override fun onClick(v: View) {
            val position = getBindingAdapterPosition()
            if (position != -1) {
                handleItemClick(position)
            }
        }
    }
}
