/*
 * Shows sticker items in a grid with one fixed-width cell per column, loads each image through
 * Glide and marks one selected cell. A tap goes through the view holder to clickAt, which tells
 * the listener either that the add entry was pressed or which sticker was picked. The adapter
 * itself never changes the selection on a tap. The selection is set from outside with
 * selectSticker and remembered as an item rather than an index. It is found again after every list
 * update, so the marked cell follows the sticker.
 */
package app.sticker.adapter

import model.AddStickerItem
import model.LocalStickerItem
import model.RemoteStickerItem
import model.StickerItem
import databinding.ItemStickerBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sticker.background.Drawables
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

class StickerAdapter(
    private val context: Context,
    private val listener: StickerListener?,
    numberOfColumns: Int
) : ListAdapter<StickerItem, StickerAdapter.StickerViewHolder>(StickerDiffCallback()) {

    interface StickerListener {
        fun onStickerSelected(sticker: StickerItem)
        fun onAddClicked()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val glide: RequestManager
    private var previousPosition = -1
    /**
     * Cell width is the screen width split by integer division, so the remainder is dropped: 1080
     * px over 4 columns gives 270 px, and over 7 gives 154 px.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / numberOfColumns

    init {
        glide = Glide.with(context)
    }

    var selectedPosition = -1
        private set

    /**
     * Kept so the selection can be found again after currentList changes, because a stored index
     * would point at the wrong item once the order changes.
     */
    private var selectedSticker: StickerItem? = null

    private fun clickAt(position: Int) {
        if (position != -1) {
            val item = getItem(position)
            if (item is AddStickerItem) {
                listener?.onAddClicked()
            } else {
                listener?.onStickerSelected(item)
            }
        }
    }

    /**
     * Finds the sticker by equals, and the first match wins. A null sticker, or one not in the
     * list, leaves selectedPosition at -1. Both the old and new positions are rebound so the old
     * indicator clears and the new one lights.
     */
    fun selectSticker(sticker: StickerItem?) {
        selectedSticker = sticker
        previousPosition = selectedPosition
        selectedPosition = -1
        if (sticker != null) {
            val items = currentList
            for (i in items.indices) {
                if (items[i] == sticker) {
                    selectedPosition = i
                    break
                }
            }
        }
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCurrentListChanged(
        previousList: MutableList<StickerItem>,
        currentList: MutableList<StickerItem>
    ) {
        // Runs after each submitted list is committed, so selectedPosition is worked out again
        // against the new order.
        selectSticker(selectedSticker)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val binding = ItemStickerBinding.inflate(inflater, parent, false)
        val params = binding.root.layoutParams
        // Set on the inflated root's params before the holder is built, so every cell gets the
        // column width.
        params.width = itemWidth
        return StickerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class StickerViewHolder(private val binding: ItemStickerBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: StickerItem) {
            when (item) {
                is AddStickerItem -> {
                    glide.load(Drawables.addSticker).into(binding.stickerImage)
                }

                is LocalStickerItem -> {
                    glide.load(item.path).into(binding.stickerImage)
                }

                is RemoteStickerItem -> {
                    glide.load(item.url).into(binding.stickerImage)
                }
            }
            // Compared with selectedPosition at bind time, which is why selectSticker has to
            // notify both positions.
            binding.selectionIndicator.isSelected = selectedPosition == bindingAdapterPosition
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            if (position != -1) {
                clickAt(position)
            }
        }
    }

    class StickerDiffCallback : DiffUtil.ItemCallback<StickerItem>() {
        override fun areItemsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            // Remote items match by id, local items by path, and any two add entries count as the
            // same item. Items of different types never match.
            return (oldItem is RemoteStickerItem && newItem is RemoteStickerItem && oldItem.id == newItem.id
                    || oldItem is LocalStickerItem && newItem is LocalStickerItem && oldItem.path
                    == newItem.path
                    || oldItem is AddStickerItem && newItem is AddStickerItem)
        }

        override fun areContentsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            // Relies on the item classes' equals. A difference here rebinds the cell in place.
            return oldItem == newItem
        }
    }

}
