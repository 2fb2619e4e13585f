package app.collage7

import D3.C_2
import D3.l_2
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import databinding.CollageItemBinding
import res.Drawables
import ui.collage.SelectableAdapter

class CollageAdapter(onCollageClick: (LayoutEntity) -> Unit) :
    SelectableAdapter<LayoutEntity>(onCollageClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageViewHolder {
        // RecyclerView attaches the row itself, so attachToParent stays false.
        val binding = CollageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollageViewHolder(binding)
    }

    inner class CollageViewHolder(private val binding: CollageItemBinding) :
        SelectableViewHolder(binding.root) {

        override fun bind(position: Int) {
            super.bind(position)

            val layout = getItem(position)

            // thumb is appended to a fixed base path, so it must be a relative name.
            val imgUrl = "https://photos.example/collage/${layout.thumb}"
            // Using the view's context ties the request to that view's lifecycle.
            Glide.with(binding.collageImage.context)
                .load(imgUrl)
                .g0(Drawables.collageThumb)
                .v0(C_2(itemPadding), l_2())
                .into(binding.collageImage)
        }
    }
}
