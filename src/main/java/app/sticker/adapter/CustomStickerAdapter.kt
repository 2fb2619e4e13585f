/*
 * Builds each grid cell in code as a FrameLayout with a full-size sticker image and a small delete
 * mark at its top-left corner, loads images with Glide, and reports taps, long presses and delete
 * taps by current position. The adapter only reads isSelected; new selection state arrives through
 * setItems.
 */
package app.sticker.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R
import app.sticker.model.StickerItem
import com.bumptech.glide.RequestManager

/**
 * Grid of the custom sticker folder: the add slot and the sticker files. A long press toggles
 * selection mode, in which each sticker shows a delete mark.
 */
class CustomStickerAdapter(private val context: Context?, private val requestManager: RequestManager) :
    RecyclerView.Adapter<CustomStickerAdapter.Holder>() {

    interface StickerItemListener {
        fun onItemClick(position: Int, isSelected: Boolean)
        fun onItemToggle(position: Int, isSelected: Boolean)
        fun onItemRemove(position: Int)
    }

    private var items: List<StickerItem> = emptyList()
    private var listener: StickerItemListener? = null
    private var style: String? = "default"
    private var darkColor = Color.BLACK

    fun setItemListener(listener: StickerItemListener?) {
        this.listener = listener
    }

    fun setStyle(style: String?, darkColor: Int) {
        this.style = style
        this.darkColor = darkColor
    }

    fun setItems(items: List<StickerItem>) {
        // Copies the list, so later changes to the caller's list are not seen until the next
        // setItems; every row is rebound.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Row height is a quarter of the parent's width: a 1080 px parent gives 270 px rows and a
        // 270/3+1 = 91 px mark; an unmeasured parent (width 0) gives wrap-content rows and a 1 px
        // mark.
        val size = parent.width / 4
        val cell = FrameLayout(parent.context)
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val delete = ImageView(parent.context)
        delete.setImageResource(R.drawable.asm_ic_cancel)
        cell.addView(delete, FrameLayout.LayoutParams(size / 3 + 1, size / 3 + 1))
        return Holder(cell, image, delete)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item.path != null) requestManager.load(item.path).into(holder.image)
        else requestManager.load(item.iconId).into(holder.image)
        // Any style other than "default", null included, tints the image with darkColor.
        if ("default" != style) holder.image.setColorFilter(darkColor)
        // Position 0 is the add slot: it never shows the mark, and long presses and delete taps
        // there are ignored.
        holder.delete.visibility = if (item.isSelected && position > 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Read at tap time because the bound position goes stale when rows move; NO_POSITION
            // means the row is being removed.
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) listener?.onItemClick(p, items[p].isSelected)
        }
        holder.itemView.setOnLongClickListener {
            val p = holder.bindingAdapterPosition
            if (p > 0) listener?.onItemToggle(p, items[p].isSelected)
            // True only when handled, so a long press on the add slot stays unconsumed.
            p > 0
        }
        holder.delete.setOnClickListener {
            val p = holder.bindingAdapterPosition
            if (p > 0) listener?.onItemRemove(p)
        }
    }

    class Holder(view: View, val image: ImageView, val delete: ImageView) : RecyclerView.ViewHolder(view)
}
