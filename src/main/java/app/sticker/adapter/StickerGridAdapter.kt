/*
 * Shows a grid of Sticker thumbnails whose cells carry optional overlays for selection, pro, new
 * and loading state. Each overlay is inflated from a ViewStub only when it is first needed. A tap
 * runs through the holder's onClick, which first asks the callback to unlock pro stickers, and
 * then through selectPosition, which acts on the sticker's status. Status 0 reports the sticker
 * locked, status 2 moves the selection and reports it, and any other value is ignored. selectItem
 * sets the selection from outside by matching key, while DiffUtil matches items by id. Both
 * selection paths notify the old and new positions so bind can redraw the indicator.
 */
package app.sticker.adapter

import model.Sticker
import databinding.ItemLoadingBinding
import databinding.ItemNewBinding
import databinding.ItemProBinding
import databinding.ItemSelectedBinding
import databinding.ItemThumbnailBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sticker.background.Drawables
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy

class StickerGridAdapter(
    private val context: Context,
    numberOfColumns: Int,
    private val callback: GridCallback
) : ListAdapter<Sticker, StickerGridAdapter.StickerGridViewHolder>(DIFF_CALLBACK) {

    interface GridCallback {
        val isUnlocked: Boolean

        fun onStickerSelected(sticker: Sticker)

        fun onStickerLocked(sticker: Sticker)

        fun onUnlockRequested(callback: () -> Unit)
    }

    private var previousSelected = -1

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Integer division of the screen width by the column count, for example 1080 px over 4 columns
     * gives 270 px per cell.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / numberOfColumns

    var selectedPosition = RecyclerView.NO_POSITION
        private set
    private var glide: RequestManager = Glide.with(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerGridAdapter.StickerGridViewHolder {
        val binding = ItemThumbnailBinding.inflate(inflater, parent, false)
        val params = binding.root.layoutParams
        params.width = itemWidth
        return StickerGridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StickerGridAdapter.StickerGridViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Ignores -1 and taps on the cell that is already selected. Example: with 3 selected, tapping
     * 5 whose status is 2 sets previousSelected to 3 and selectedPosition to 5, rebinds both
     * cells, then calls onStickerSelected.
     */
    private fun selectPosition(position: Int) {
        if (position != -1 && position != selectedPosition) {
            val item = getItem(position)
            when (item.status) {
                0 -> callback.onStickerLocked(item)
                2 -> {
                    previousSelected = selectedPosition
                    selectedPosition = position
                    notifyItemChanged(previousSelected)
                    notifyItemChanged(selectedPosition)
                    callback.onStickerSelected(item)
                }
            }
        }
    }

    fun selectItem(sticker: Sticker?) {
        previousSelected = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        if (sticker != null) {
            val items = currentList
            // indexOfFirst gives -1 when no item has the same key, which leaves nothing selected.
            selectedPosition = items.indexOfFirst { it.key == sticker.key }

        }
        notifyItemChanged(previousSelected)
        notifyItemChanged(selectedPosition)
    }


    inner class StickerGridViewHolder(private val binding: ItemThumbnailBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Each overlay binding stays null until its stub is inflated. A ViewStub can be inflated
         * only once, so each binding is kept for the holder's lifetime and reused when the holder
         * is recycled.
         */
        private var selectedStub: ItemSelectedBinding? = null
        private var loadingStub: ItemLoadingBinding? = null
        private var newStub: ItemNewBinding? = null
        private var proStub: ItemProBinding? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {
            // Positions past the end of the list hide the cell, and isInvisible keeps its space in
            // the layout.
            if (position < currentList.size) {
                binding.root.isVisible = true

                val isSelected = position == selectedPosition

                if (isSelected && selectedStub == null) {
                    selectedStub = ItemSelectedBinding.bind(binding.selectedViewStub.inflate())
                }

                // Runs even when the cell is not selected, so a recycled holder that once showed
                // the indicator clears it.
                selectedStub?.selectionIndicator?.isSelected = isSelected

                val item = getItem(position)

                // DiskCacheStrategy.ALL caches both the fetched data and the decoded image on
                // disk. The placeholder shows until the thumbnail arrives.
                glide.asDrawable().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(Drawables.thumbnailPlaceholder)
                    .load(item.thumbnail).into(binding.thumbnailImage)

                // The pro overlay shows only when the callback reports isUnlocked and the item is
                // pro.
                val shouldShowPro = callback.isUnlocked && item.isPro

                if (shouldShowPro && proStub == null) {
                    proStub = ItemProBinding.bind(binding.proViewStub.inflate())
                }

                proStub?.stickerItemPro?.isVisible = shouldShowPro


                if (item.isNew && newStub == null) {
                    newStub = ItemNewBinding.bind(binding.newViewStub.inflate())
                }

                newStub?.stickerItemNew?.isVisible = item.isNew

                // Every branch sets both the status icon and the loading overlay, so a recycled
                // holder carries no state from its last item. The loading stub is inflated only
                // for status 1.
                when (item.status) {
                    0 -> {
                        binding.statusIcon.isVisible = true

                        loadingStub?.stickerItemLoading?.isVisible = false
                    }

                    1 -> {
                        binding.statusIcon.isVisible = false

                        if (loadingStub == null) {
                            loadingStub = ItemLoadingBinding.bind(binding.loadingViewStub.inflate())
                        }

                        loadingStub?.stickerItemLoading?.isVisible = true
                    }

                    2 -> {
                        binding.statusIcon.isVisible = false

                        loadingStub?.stickerItemLoading?.isVisible = false
                    }
                }
            } else {
                binding.root.isInvisible = true
            }
        }

        override fun onClick(v: View) {
            // Guards both ends because currentList is indexed directly below.
            if (absoluteAdapterPosition < 0 || absoluteAdapterPosition >= currentList.size) return

            if (currentList[absoluteAdapterPosition].isPro) {
                // The lambda reads absoluteAdapterPosition when the callback invokes it, not at
                // tap time. selectPosition still applies its status rules then.
                callback.onUnlockRequested {
                    selectPosition(absoluteAdapterPosition)
                }
            } else {
                selectPosition(absoluteAdapterPosition)
            }
        }
    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Sticker>() {
            // Items match by id and contents by equals, while selectItem matches by key.
            override fun areItemsTheSame(o: Sticker, n: Sticker) = o.id == n.id

            override fun areContentsTheSame(o: Sticker, n: Sticker) = o == n
        }
    }
}
