/*
 * Pages collage template thumbnails into a RecyclerView through the Paging library. Items count as
 * the same when their ids match, and as unchanged when equals says so. Each bound thumbnail gets
 * the fixed itemWidth and a height scaled to the template's aspect ratio, and its image is loaded
 * through Glide. A click forwards the template at that position to onTemplateClick.
 */
package collage.pager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailCardBinding
import app.collage.CollageTemplate
import app.collage.di.ColorRes
import com.bumptech.glide.RequestManager

class TemplateAdapter(
    private val requestManager: RequestManager,
    private val itemWidth: Int,
    private val onTemplateClick: (CollageTemplate) -> Unit
) : PagingDataAdapter<CollageTemplate, TemplateAdapter.TemplateViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        return TemplateViewHolder(
            ThumbnailCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // getItem returns null for a paging placeholder, and such a row is left unbound until its
        // item loads.
        getItem(position)?.let { holder.bind(it) }
    }

    class DiffCallback : DiffUtil.ItemCallback<CollageTemplate>() {
        override fun areItemsTheSame(
            oldItem: CollageTemplate,
            newItem: CollageTemplate
        ) = oldItem.id == newItem.id


        /**
         * Relies on the type's equals, so what counts as a content change depends on
         * CollageTemplate's equality.
         */
        override fun areContentsTheSame(
            oldItem: CollageTemplate,
            newItem: CollageTemplate
        ) = oldItem == newItem
    }

    inner class TemplateViewHolder(
        private val binding: ThumbnailCardBinding
    ) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(template: CollageTemplate) {
            binding.thumbnail.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = itemWidth
                // Keeps the template's aspect ratio: with itemWidth 300 and a 600×900 template,
                // the height is 300 × 900 / 600 = 450, truncated to an Int.
                this.height = (itemWidth.toFloat() * template.height / template.width).toInt()
            }
            // The same placeholder color is shown while loading and when the load fails.
            requestManager
                .load(template.previewThumbnailUrl)
                .placeholder(ColorRes.placeholder)
                .error(ColorRes.placeholder)
                .into(binding.thumbnail)

        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // Ignores clicks while the row has no adapter position, such as during removal, and
            // ignores null placeholder items.
            if (position != RecyclerView.NO_POSITION) getItem(position)?.let { onTemplateClick(it) }
        }

    }

}
