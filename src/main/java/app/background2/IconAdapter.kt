/*
 * Shows a fixed list of icon resource ids from EditTypes in a RecyclerView and tracks one selected
 * position. A full bind loads the image with Glide and sets the selected state.
 * setSelectedPosition sends a Bundle payload instead, so only the old and new items toggle their
 * selected state and the image is not reloaded. A tap calls the onClick callback with the item's
 * adapter position and then moves the selection there.
 */
package app.background2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBindingFour
import app.collage.di.EditTypes
import app.collage.render.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class IconAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {
    /**
     * The list order defines adapter positions, and findPosition and getIconRes map between
     * position and id, so reordering changes which id a stored position refers to; the 17 entries
     * put frame0 last, at position 16.
     */
    private val icons: List<Int> =  listOf(
        EditTypes.background1,
        EditTypes.background2,
        EditTypes.background3,
        EditTypes.background4,
        EditTypes.background5,
        EditTypes.background6,
        EditTypes.background7,
        EditTypes.background8,
        EditTypes.background9,
        EditTypes.frame1,
        EditTypes.frame2,
        EditTypes.frame3,
        EditTypes.frame4,
        EditTypes.frame5,
        EditTypes.frame6,
        EditTypes.frame7,
        EditTypes.frame0
    )
    /**
     * -1 means no selection; setSelectedPosition never notifies a -1 position.
     */
    private var selectedPosition: Int = -1

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * With no payloads, super falls back to the two-argument onBindViewHolder for a full rebind;
     * otherwise only Bundle payloads are applied and any other payload type leaves the view
     * unchanged.
     */
    override fun onBindViewHolder(holder: IconViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        payloads.forEach { 
            if (it is Bundle) {
                holder.applyPayload(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconAdapter.IconViewHolder {
        val binding: ImageBindingFour = ImageBindingFour.inflate(LayoutInflater.from(parent.context), parent, false)
        return IconViewHolder(binding)
    }

    /**
     * Example: moving from 2 to 5 notifies both 2 and 5 with a payload holding 5, so item 2
     * deselects and item 5 selects. The same position is a no-op, and -1 clears the selection by
     * notifying only the old item.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        val changed = position != oldPosition
        if (changed) {
            selectedPosition = position
            val payload = Bundle().apply {
                putInt("selected_position", selectedPosition)
            }
            if (oldPosition > -1) {
                notifyItemChanged(oldPosition, payload)
            }
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition, payload)
            }
        }
    }

    override fun getItemCount(): Int = icons.size

    /**
     * Returns -1 for an id not in the list, which setSelectedPosition treats as clearing the
     * selection.
     */
    fun findPosition(iconRes: Int) = icons.indexOf(iconRes)

    /**
     * Throws for positions outside 0 until 17.
     */
    fun getIconRes(position: Int) = icons[position]

    fun getSelectedPosition(): Int = selectedPosition

    fun bindItem(holder: IconViewHolder, position: Int) {
        holder.bindIcon(position)
    }

    inner class IconViewHolder(private val binding: ImageBindingFour) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Used as the corner radius of RoundedCorners: 8dp converted to pixels, computed once per
         * holder.
         */
        private val iconPadding: Int = binding.root.context.dpToPx(8f).toInt()

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindIcon(position: Int) {
            binding.image.isSelected = position ==  selectedPosition
            Glide.with(binding.image.context)
                .load(getIconRes(position))
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(iconPadding)))
                .into(binding.image)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach {
                when (it) {
                    "selected_position" -> {
                        // The key is always present here because it comes from keySet, so the
                        // default value is only a fallback.
                        val currentPos = payload.getInt(it, selectedPosition)
                        binding.image.isSelected = position == currentPos
                    }
                }
            }
        }

        /**
         * The callback runs before the selection moves, so a callback that reads
         * getSelectedPosition still sees the previous selection.
         */
        override fun onClick(v: View) {
            onClick.invoke(absoluteAdapterPosition)
            setSelectedPosition(absoluteAdapterPosition)
        }
    }

}
