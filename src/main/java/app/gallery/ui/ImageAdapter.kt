/*
 * Shows image thumbnails with a new badge and subtitle, keeping the list in a ListAdapter diffed
 * by Image.DIFF_CALLBACK. Each holder loads its thumbnail through the shared Glide RequestManager
 * and clears that request when recycled, so a reused view does not keep showing the previous
 * image. Clicks are mapped back to the current item by adapter position and passed to
 * onImageClick.
 */
package app.gallery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ShapeImageBinding
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.Image
import ai.image.support.ImageLoader

class ImageAdapter(
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    private val onImageClick: (Image) -> Unit
) : ListAdapter<Image, ImageAdapter.ImageViewHolder>(Image.DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding =
            ShapeImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: ImageViewHolder) {
        super.onViewRecycled(holder)
        // Clearing cancels any pending load for this view before it is reused.
        holder.clearImage()
    }

    inner class ImageViewHolder(private val binding: ShapeImageBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // The listener is set once per holder; the item is looked up at click time, not
            // captured in bind.
            binding.imageView.setOnClickListener(this)
        }

        fun bind(image: Image) {
            // Plain concatenation, so a thumb of "a.jpg" needs resourcesUrl to end with its own
            // separator.
            val thumbUrl = resourcesUrl + image.thumb
            ImageLoader.loadImageWithManager(
                requestManager, binding.imageView, thumbUrl,
                clearDiskCacheStrategy = true, isLoadTemplate = true
            )
            binding.newBadge.isVisible = image.isNew
            binding.subtitleText.text = image.localizedTitle
        }

        fun clearImage() {
            requestManager.clear(binding.imageView)
        }

        override fun onClick(v: View?) {
            val position = absoluteAdapterPosition
            // NO_POSITION occurs while the holder is being removed or is not yet laid out;
            // returning avoids getItem failing.
            if (position == RecyclerView.NO_POSITION) return
            onImageClick(getItem(position))
        }
    }
}
