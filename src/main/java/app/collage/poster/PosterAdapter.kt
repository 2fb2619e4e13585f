/*
 * Adapter that shows each layout's cover as a rounded, centre-cropped thumbnail loaded with Glide.
 * It reuses the selection and click handling of SelectableAdapter, which receives the click
 * callback.
 */
package app.collage.poster

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import colorpicker.binding.ItemPosterBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fenvaro.assemble.R
import ui.collage.SelectableAdapter

class PosterAdapter(
    onPosterClick: (Int) -> Unit,
) : SelectableAdapter(onPosterClick) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int,
    ): PosterViewHolder {
        val from = LayoutInflater.from(parent.context)
        val binding: ItemPosterBinding = ItemPosterBinding.inflate(from, parent, false)
        return PosterViewHolder(binding)
    }

    /**
     * Items are cast to LayoutEntity, so the submitted list must hold only LayoutEntity objects or
     * binding throws ClassCastException.
     */
    private fun getEntityAt(i: Int): LayoutEntity = getItem(i) as LayoutEntity

    inner class PosterViewHolder(
        private val binding: ItemPosterBinding,
    ) : SelectableViewHolder(binding.root) {
        override fun bind(i: Int) {
            super.bind(i)
            val entity: LayoutEntity = getEntityAt(i)
            // The address joins a base taken from a system property (with a default), a fixed
            // folder, the entity's cover path and a resize query for a 180-pixel-wide image.
            val url = System.getProperty("backend.cdn.example", "https://cdn.example") + "/SimpleCollage/" + entity.cover + "?x-oss-process=image/resize,w_180"
            Glide
                .with(binding.posterImageView.context)
                .load(url)
                .placeholder(R.drawable.layout_placeholder)
                .transform(
                    RoundedCorners(
                        itemPadding,
                    ),
                    CenterCrop(),
                ).into(binding.posterImageView)
        }
    }
}
