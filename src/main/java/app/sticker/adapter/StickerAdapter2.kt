/*
 * Shows each StickerItem's local file in a plain ImageView row via Glide and passes a tap to
 * StickerCallback.onStickerClick with the sticker and its current position. Row height comes from
 * itemWidth and is applied on every bind, so setItemWidth re-lays every row.
 */
package app.sticker.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import callback.StickerCallback
import com.bumptech.glide.RequestManager
import sticker.StickerItem

/** Grid of one downloaded sticker group; a tap hands the sticker to the callback. */
class StickerAdapter2(
    private val context: Context?,
    private val requestManager: RequestManager,
    private val darkStyle: Boolean
) : RecyclerView.Adapter<StickerAdapter2.Holder>() {
    private var stickers: List<StickerItem> = emptyList()
    private var callback: StickerCallback? = null
    private var itemWidth = 0

    fun setCallback(callback: StickerCallback?) {
        this.callback = callback
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
        notifyDataSetChanged()
    }

    fun setStickers(stickers: List<StickerItem>) {
        // The list is kept as given, not copied; every row is rebound.
        this.stickers = stickers
        notifyDataSetChanged()
    }

    override fun getItemCount() = stickers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // For example, itemWidth 240 gives full-width rows 240 px high; 0 or less lets the height
        // wrap the image.
        val size = if (itemWidth > 0) itemWidth else ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        // The cast holds because every holder's view is the ImageView made in onCreateViewHolder.
        requestManager.load(stickers[position].localPath).into(holder.itemView as ImageView)
        holder.itemView.setOnClickListener {
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) callback?.onStickerClick(stickers[p], p)
        }
    }

    class Holder(view: ImageView) : RecyclerView.ViewHolder(view)
}
