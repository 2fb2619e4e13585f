/*
 * Holds a list of DetailPreviewImage built from URL strings that share one image id, category id,
 * size and local flag. It shows each image with Glide and marks the chosen one through the root
 * view's selected state. The selection starts at 0 and moves through setSelectedPosition,
 * selectNext/selectPrevious or a tap. Each move sends a Bundle payload so only the old and new
 * rows rebind their selected state. setImages replaces the list with a full refresh, and
 * appendImages reports only the inserted range. getSelectedImage and getSelectedUrl read the
 * current selection with a bounds check.
 */
package app.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenvaro.assemble.R
import com.fenvaro.ai.images.data.model.DetailPreviewImage
import ui.binding.ItemPreviewBinding

class PreviewAdapter(
    private val context: Context,
    private val onPreviewClick: (DetailPreviewImage, Int) -> Unit
) : RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder>() {

    /**
     * Only setImages and appendImages change its contents; updateCategory edits items in place.
     */
    private val images: MutableList<DetailPreviewImage> = mutableListOf()

    /**
     * setImages does not reset this, so it can point past the end of a shorter list. The
     * getSelected methods guard against that.
     */
    private var selectedPosition: Int = 0

    fun getSelectedPosition(): Int = selectedPosition

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(images[position].imageUrl, position)
    }

    override fun onBindViewHolder(
        holder: PreviewViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Each Bundle in a merged payload list is applied in order, so the last selection wins;
        // other payload types are skipped.
        for (payload in payloads) {
            if (payload is Bundle) {
                holder.applyPayload(position, payload)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val binding = ItemPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PreviewViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return images.size
    }

    fun selectNext() {
        // With 3 items the last index is 2, so calling this at position 2 leaves the selection
        // unchanged.
        if (selectedPosition < itemCount - 1) {
            setSelectedPosition(selectedPosition + 1)
        }
    }

    fun selectPrevious() {
        if (selectedPosition > 0) {
            setSelectedPosition(selectedPosition - 1)
        }
    }

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) {
            return
        }

        val oldPosition = selectedPosition
        selectedPosition = position

        // Partial update: only the selection state of the old and new item is refreshed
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

    fun setImages(images: Array<String>,
                  imageId: Long,
                  categoryId: Long,
                  width: Long,
                  height: Long,
                  localImage: Boolean) {
        // Every URL becomes one item with identical metadata. Three URLs give three items that
        // differ only in imageUrl.
        val detailPreviewImages: List<DetailPreviewImage> = images.map {
            DetailPreviewImage(
                imageId,
                categoryId,
                width,
                height,
                it,
                localImage
            )
        }

        this.images.clear()
        this.images.addAll(detailPreviewImages)

        // The size may change, so the whole list is reported as changed.
        notifyDataSetChanged()
    }

    fun appendImages(images: List<String>,
                     imageId: Long,
                     categoryId: Long,
                     width: Long,
                     height: Long,
                     localImage: Boolean) {
        // The count is captured before adding and becomes the first inserted index. With 4 items
        // and 2 new URLs, this reports an insertion at index 4 with count 2.
        val itemCount = itemCount

        this.images.addAll(images.map {
            DetailPreviewImage(
                imageId,
                categoryId,
                width,
                height,
                it,
                localImage
            )
        })

        notifyItemRangeInserted(itemCount, images.size)
    }

    fun updateCategory(
        imageId: Long,
        oldCategoryId: Long,
        newCategoryId: Long
    ) {
        // Only items matching both ids change. Several may match, since every item built from one
        // call shares its imageId and categoryId.
        for (image in images) {
            if (image.imageId != imageId || image.categoryId != oldCategoryId) {
                continue
            }

            image.categoryId = newCategoryId
        }
    }

    fun getSelectedImage(): DetailPreviewImage? {
        val imageCount =  getItemCount()
        // Returns null instead of throwing, for example when the list is empty and the selection
        // is still 0.
        if (selectedPosition < 0 || selectedPosition >= imageCount) {
            return null
        }
        return images[selectedPosition]
    }

    fun getSelectedUrl(): String {
        val imageCount = itemCount
        // An out-of-range selection yields an empty string instead of an index error.
        if (selectedPosition < 0 || selectedPosition >= imageCount) {
            return ""
        }
        return images[selectedPosition].imageUrl
    }

    inner class PreviewViewHolder(
        private val binding: ItemPreviewBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(url: String, position: Int) {
            // The selected state comes from the adapter's current selectedPosition.
            binding.root.isSelected = selectedPosition == position

            // The placeholder shows until the URL loads. AUTOMATIC lets Glide pick its disk
            // caching based on the data source.
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(binding.imageView)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                when (key) {
                    "selected_position" -> {
                        // Compares the payload's new selection with this row, so both the old and
                        // new rows update from one Bundle.
                        val newSelectedPosition = payload.getInt(key, selectedPosition)
                        binding.root.isSelected = newSelectedPosition == position
                    }

                    else -> Unit
                }
            }
        }

        override fun onClick(v: View) {
            // The selection moves first, notifying the old and new rows, and then the callback
            // receives the image and its position.
            setSelectedPosition(absoluteAdapterPosition)
            onPreviewClick(images[absoluteAdapterPosition], absoluteAdapterPosition)
        }
    }
}
