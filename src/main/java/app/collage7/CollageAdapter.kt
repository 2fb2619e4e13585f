/*
 * Adapter for a selectable grid of collage thumbnails, built on SelectableAdapter, which receives
 * the click callback and supplies getItem, itemPadding and the base bind. Each holder lets the
 * base class bind first, then loads the layout's thumbnail from a remote path into its image with
 * Glide.
 */
package app.collage7

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fenvaro.assemble.R
import databinding.CollageItemBinding
import ui.collage.SelectableAdapter

class CollageAdapter(onCollageClick: (Int) -> Unit) :
    SelectableAdapter(onCollageClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageViewHolder {
        // The third argument is false so that RecyclerView attaches the row view itself.
        val binding = CollageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollageViewHolder(binding)
    }

    inner class CollageViewHolder(private val binding: CollageItemBinding) :
        SelectableViewHolder(binding.root) {

        override fun bind(position: Int) {
            // The base bind runs first so that its work on the row is done before the image load
            // starts.
            super.bind(position)

            val layout = getItem(position)

            // The base address comes from a JVM system property, with a built-in default when it
            // is unset, and the layout's thumb is appended after "/collage/".
            val imgUrl = System.getProperty("backend.photos.example", "https://photos.example") + "/collage/${layout.thumb}"
            // The placeholder shows until the load finishes, and the inherited itemPadding also
            // sets the corner radius.
            Glide.with(binding.collageImage.context)
                .load(imgUrl)
                .placeholder(R.drawable.collage_thumb)
                .transform(RoundedCorners(itemPadding), CenterCrop())
                .into(binding.collageImage)
        }
    }
}
