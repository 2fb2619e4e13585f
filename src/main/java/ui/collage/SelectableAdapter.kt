/*
 * Base for list adapters of LayoutEntity items that highlight at most one selected row. Subclasses
 * provide view holders extending SelectableViewHolder. A tap only reports the position through
 * onClick, and the caller moves the highlight with setSelectedPosition. That method notifies the
 * old and new rows with a Bundle payload, which reaches applyPayload and toggles isSelected
 * without a full rebind. Empty payloads fall through to bindHolder and bind.
 */
package ui.collage

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import collage.ui.LayoutEntityDiffCallback
import com.fenvaro.assemble.R

abstract class SelectableAdapter(
    val onClick: (Int) -> Unit,
    callback: DiffUtil.ItemCallback<LayoutEntity> = LayoutEntityDiffCallback(),
) : ListAdapter<LayoutEntity, SelectableAdapter.SelectableViewHolder>(callback) {
    abstract inner class SelectableViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Pixel offset of R.dimen.item_padding, read once per holder for subclass holders to use.
         */
        val itemPadding = view.context.resources.getDimensionPixelOffset(R.dimen.item_padding)

        init {
            view.setOnClickListener(this)
        }

        open fun bind(position: Int) {
            itemView.isSelected = selectedPosition == position
        }

        open fun applyPayload(
            position: Int,
            payload: Bundle,
        ) {
            for (key in payload.keySet()) {
                when (key) {
                    "arg_selected_position" -> {
                        val selectedPosition = payload.getInt(key, selectedPosition)
                        itemView.isSelected = selectedPosition == position
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // The View overload is this method itself, so this Int call resolves to the adapter's
            // onClick property. Selection is not changed here.
            onClick(absoluteAdapterPosition)
        }
    }

    /**
     * -1 means nothing is selected. setSelectedPosition(-1) clears the highlight by notifying only
     * the previous row.
     */
    private var selectedPosition: Int = -1

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * getItem is protected in ListAdapter, and this exposes it to callers outside the adapter.
     */
    fun getLayoutAt(position: Int): LayoutEntity = getItem(position)

    /**
     * The onBindViewHolder overrides below only delegate to these open hooks, so subclasses change
     * binding by overriding bindHolder, bindWithPayloads, or the holder's bind and applyPayload.
     */
    open fun bindHolder(
        holder: SelectableViewHolder,
        position: Int,
    ) {
        holder.bind(position)
    }

    open fun bindWithPayloads(
        holder: SelectableViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            // This calls the base class, which forwards to the two-argument onBindViewHolder and
            // so to bindHolder.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            when (payload) {
                is Bundle -> {
                    holder.applyPayload(position, payload)
                }
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        // Example: with selection 1, setSelectedPosition(4) sends rows 1 and 4 each a payload
        // carrying 4, so row 1 turns off and row 4 turns on.
        if (selectedPosition != position) {
            val prevPosition = selectedPosition
            selectedPosition = position
            val payload =
                Bundle().apply {
                    putInt("arg_selected_position", selectedPosition)
                }
            if (prevPosition > -1) {
                notifyItemChanged(prevPosition, payload)
            }
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition, payload)
            }
        }
    }

    override fun onBindViewHolder(
        holder: SelectableViewHolder,
        position: Int,
    ) {
        bindHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: SelectableViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        bindWithPayloads(holder, position, payloads)
    }
}
