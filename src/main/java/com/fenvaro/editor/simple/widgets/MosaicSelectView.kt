/*
 * Shows a horizontal strip of eleven fixed mosaic values, each loaded as an image with Glide, with
 * one selected at a time. A tap starts in the holder, which writes its adapter position into the
 * clicked view's tag. The shared click listener then moves selectedIndex, rebinds the old and new
 * rows so bind refreshes their selected state, and reports the value and index to the listener.
 * setSelect runs the same steps from code.
 */
package com.fenvaro.editor.simple.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.LayoutConfig
import app.editor.util.dpToPx
import app.widget.SpacingItemDecoration
import com.bumptech.glide.Glide
import databinding.ItemMosaicSelectBinding
import kotlin.math.roundToInt

class MosaicSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var onItemSelectListener: OnItemSelectListener? = null
    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val adapter = ItemAdapter()
    /**
     * List order sets each entry's index: index 0 is MOSAIC_DEFAULT, the only entry bound with
     * inset padding.
     */
    private val items = listOf(
        LayoutConfig.MOSAIC_DEFAULT,
        LayoutConfig.MOSAIC_1,
        LayoutConfig.MOSAIC_2,
        LayoutConfig.MOSAIC_3,
        LayoutConfig.MOSAIC_4,
        LayoutConfig.MOSAIC_5,
        LayoutConfig.MOSAIC_6,
        LayoutConfig.MOSAIC_7,
        LayoutConfig.MOSAIC_8,
        LayoutConfig.MOSAIC_9,
        LayoutConfig.MOSAIC_10
    )

    /**
     * Starts at 0, so the first entry shows as selected before any tap or setSelect call.
     */
    private var selectedIndex: Int = 0
    private val itemPadding = dpToPx(14f).toInt()

    private val itemClickListener = View.OnClickListener {
        it?.let { view ->
            view.tag.let { viewTag ->
                val position = viewTag as Int
                val lastIndex = selectedIndex
                selectedIndex = position
                adapter.notifyItemChanged(position)
                // Both rows are notified so the new row turns on and the previous one turns off;
                // tapping the selected row again notifies it twice and still calls the listener.
                adapter.notifyItemChanged(lastIndex)
                onItemSelectListener?.onItemSelected(items[selectedIndex], selectedIndex)
            }
        }
    }

    init {
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        setHasFixedSize(true)
        // The same 6 dp value spaces the items and pads both ends of the list; with clipToPadding
        // off, items scroll through the padded area instead of being cut at it.
        dpToPx(6f).roundToInt().let { paddingItem ->
            addItemDecoration(SpacingItemDecoration(paddingItem))
            setPadding(paddingItem, 0, paddingItem, 0)
        }
        clipToPadding = false
    }

    fun setOnItemSelectListener(onItemSelectListener: OnItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener
    }

    inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                ItemMosaicSelectBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ), itemClickListener
            )
        }
    }

    inner class ItemViewHolder(
        private val binding: ItemMosaicSelectBinding,
        private val clickListener: OnClickListener
    ) : RecyclerView.ViewHolder(binding.root), OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(imageName: Int) {
            // The first item is shown inset and scaled differently from the pattern items.
            if (absoluteAdapterPosition == 0) {
                binding.ivMosaic.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                Glide.with(itemView).load(imageName).d().into(binding.ivMosaic)
            } else {
                // Holders are recycled and one may last have been bound at position 0, so its
                // padding is reset here.
                binding.ivMosaic.setPadding(0, 0, 0, 0)
                Glide.with(itemView).load(imageName).c().into(binding.ivMosaic)
            }
            // Selection is shown through the root view's selected state, recomputed on every bind.
            binding.root.isSelected = selectedIndex == absoluteAdapterPosition
        }

        override fun onClick(v: View?) {
            if (v != null) {
                v.tag = absoluteAdapterPosition
                clickListener.onClick(v)
            }
        }
    }

    /**
     * index must lie within 0..10 because items[index] is read; the listener is called here just
     * as for a tap.
     */
    fun setSelect(index: Int) {
        val lastIndex = selectedIndex
        selectedIndex = index
        adapter.notifyItemChanged(index)
        adapter.notifyItemChanged(lastIndex)
        onItemSelectListener?.onItemSelected(items[selectedIndex], selectedIndex)
    }

    fun interface OnItemSelectListener {
        fun onItemSelected(value: Int, index: Int)
    }
}
