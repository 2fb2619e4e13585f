package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fenvaro.gallery.data.structure.bean.GalleryItem
import fenvaro.gallery.data.structure.bean.MediaItem
import ui.gallery.MediaHolderListener

/**
 * A media grid: one square cell an item (file name as its description, dimmed when selected),
 * diffed off the main thread; differListener hears of each new list. A tap and a long press go to
 * the holder listener with the cell's position.
 */
abstract class BaseMediaAdapter(
    private val layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    private val mediaHolderListener: MediaHolderListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<GalleryItem>() {
        override fun areItemsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean = oldItem == newItem
    }).apply { addListListener(differListener) }

    fun submitItems(items: List<GalleryItem>) {
        differ.submitList(items)
    }

    fun getItemAt(position: Int): GalleryItem? = differ.currentList.getOrNull(position)

    /** The photos and videos among the cells, in grid order. */
    fun currentItems(): List<MediaItem> = differ.currentList.filterIsInstance<MediaItem>()

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val columns = ((parent as? RecyclerView)?.layoutManager as? GridLayoutManager)?.spanCount ?: 4
        return cellHolder(layoutInflater.context, parent.resources.displayMetrics.widthPixels / columns)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = holder.itemView as ImageView
        val item = getItemAt(position) as? MediaItem ?: return
        bindCell(image, item, mediaHolderListener.isItemSelected(item))
        image.setOnClickListener { mediaHolderListener.onItemClick(it, holder.bindingAdapterPosition) }
        image.setOnLongClickListener {
            mediaHolderListener.onItemSelected(holder.bindingAdapterPosition)
            true
        }
    }

    companion object {
        /** A square picture cell of the given side. */
        @JvmStatic
        fun cellHolder(context: Context, size: Int): RecyclerView.ViewHolder {
            val image = ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setPadding(2, 2, 2, 2)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        /** Shows [item] in a cell made by [cellHolder]; a selected cell is activated and dimmed. */
        @JvmStatic
        fun bindCell(image: ImageView, item: MediaItem, selected: Boolean) {
            image.contentDescription = item.getFileName()
            image.isActivated = selected
            image.alpha = if (selected) 0.5f else 1f
            Glide.with(image).load(item.getUri()).centerCrop().into(image)
        }
    }
}
