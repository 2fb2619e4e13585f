/*
 * Shows layout thumbnails in a selectable list. Each row binds a LayoutEntity and loads its thumb
 * through Glide, from a base URL read from a system property with a default, showing a placeholder
 * while loading. Selection and clicks come from SelectableAdapter, which receives the click
 * callback.
 */
package app.collage.splice

import android.view.LayoutInflater
import android.view.ViewGroup
import colorpicker.binding.ItemSplicingBinding
import com.bumptech.glide.Glide
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.assemble.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ui.collage.SelectableAdapter

class SplicingAdapter(onSplicingClick: (Int) -> Unit) : SelectableAdapter(onSplicingClick) {

    inner class SplicingViewHolder(private val binding: ItemSplicingBinding) : SelectableViewHolder(binding.root) {

        override fun bind(index: Int) {
            super.bind(index)
            // The cast expects every item to be a LayoutEntity; any other type throws
            // ClassCastException.
            val item = getItem(index) as LayoutEntity
            Glide.with(binding.splicingImage.context)
                .load(System.getProperty("backend.photo.example", "https://photo.example") + "/SimpleCollage/" + item.thumb)
                .placeholder(R.drawable.layout_placeholder)
                .transform(RoundedCorners(itemPadding), CenterCrop())
                .into(binding.splicingImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SplicingViewHolder {
        val inflate = ItemSplicingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SplicingViewHolder(inflate)
    }
}
