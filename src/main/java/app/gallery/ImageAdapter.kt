/*
 * Shows a list of Image thumbnails, diffed by Image.DIFF_CALLBACK, and marks one item as selected.
 * The adapter owns selectedPosition, which starts at 0. setSelectedPosition sends a Bundle payload
 * to the old and new rows, so the payload bind only toggles selectView and does not reload the
 * thumbnail. A full bind loads resourcesUrl plus item.thumb through the shared RequestManager, and
 * recycling clears that request. A tap only reports the Image to onImageClick; it does not change
 * the selection itself.
 */
package app.gallery

import ai.image.support.ImageLoader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.Image
import ui.binding.ItemImageBinding

class ImageAdapter(
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    private val onImageClick: (Image) -> Unit
) : ListAdapter<Image, ImageAdapter.ImageViewHolder>(Image.DIFF_CALLBACK) {

    /**
     * The initial 0 marks the first row before any call; -1 means no row is marked.
     */
    private var selectedPosition: Int = 0

    fun getSelectedPosition(): Int = selectedPosition

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onBindViewHolder(
        holder: ImageViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // With no payload, super falls back to the two-argument overload, which does a full
            // bind.
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // RecyclerView may merge several pending payloads into this list. Each Bundle is applied
        // in order, so the last one decides the marker, and any other payload type is ignored.
        for (payload in payloads) {
            if (payload is Bundle) {
                holder.applyPayload(position, payload)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    override fun onViewRecycled(holder: ImageViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the Glide request keeps a reused view from receiving an image still loading for
        // its former item.
        holder.release()
    }

    /**
     * Example: with selection 2, calling this with 5 sends {selected_position=5} to rows 2 and 5.
     * Row 2 hides its marker and row 5 shows it. Calling it with -1 refreshes only the old row,
     * which clears the marker.
     */
    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) {
            return
        }

        val oldPosition = selectedPosition
        selectedPosition = position

        // Partial update: only the selection marker of the old and new item is refreshed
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

    inner class ImageViewHolder(
        private val binding: ItemImageBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(item: Image, position: Int) {
            ImageLoader.loadImageWithManager(requestManager, binding.imageView, "${resourcesUrl}${item.thumb}", true, true)

            // Reads the adapter's selectedPosition directly because this is an inner class.
            binding.selectView.visibility = if (selectedPosition == position) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        fun applyPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                when (key) {
                    "selected_position" -> {
                        // The default is used only if the key holds no int. The row shows the
                        // marker only when it is the newly selected position.
                        val newSelectedPosition = payload.getInt(key, selectedPosition)
                        binding.selectView.visibility = if (newSelectedPosition == position) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }

                    else -> Unit
                }
            }
        }

        fun release() {
            requestManager.clear(binding.imageView)
        }

        override fun onClick(v: View?) {
            val position = absoluteAdapterPosition
            // The position is NO_POSITION while the holder is detached or pending a layout change.
            // Returning here keeps getItem from being called with -1.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val image = getItem(position)
            onImageClick.invoke(image)
        }
    }
}
