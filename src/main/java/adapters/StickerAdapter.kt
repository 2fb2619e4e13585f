/*
 * Shows StickerBean items as cells that are each a quarter of the screen wide. Glide loads each
 * image from what ImageUrls.resolve returns for the bean and the FuCallback. A tap goes from the
 * holder through clickItem and notifyListener to the optional listener set with setClickListener.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callback.FuCallback
import app.databinding.StickerItemBinding
import res.LayoutIds
import com.bumptech.glide.Glide
import util.ImageUrls
import sticker.StickerBean

class StickerAdapter(
    private val context: Context,
    private val fuCallback: FuCallback
) : ListAdapter<StickerBean, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<StickerBean>() {
        /**
         * Beans are matched by id, and their contents are compared with equals, so any difference
         * equals sees causes a rebind.
         */
        override fun areItemsTheSame(oldItem: StickerBean, newItem: StickerBean) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: StickerBean, newItem: StickerBean) =
            oldItem == newItem
    }
) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val screenWidth = context.resources.displayMetrics.widthPixels
    // Integer division drops the remainder: a screen 1080 px wide gives 270 px cells, and 1081 px
    // also gives 270.
    private val itemWidth = screenWidth / 4

    private var clickListener: OnStickerClickListener? = null

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val binding = StickerItemBinding.bind(itemView)

        init {

            itemView.setOnClickListener(this)
            // The view was inflated with the RecyclerView as parent, so its params are
            // RecyclerView.LayoutParams. The width is set once per holder, not on each bind.
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.width = itemWidth
            itemView.layoutParams = params
        }

        fun bind9(stickerBean: StickerBean) {
            Glide.with(context)
                .load(ImageUrls.resolve(stickerBean, fuCallback))
                .into(binding.image)
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                clickItem(position)
            }
        }
    }

    private fun bindItem(holder: StickerViewHolder, i: Int) {
        val stickerBean = getItem(i)
        holder.bind9(stickerBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): StickerViewHolder {
        val view = inflater.inflate(LayoutIds.stickerItem, parent, false)
        return StickerViewHolder(view)
    }

    fun setClickListener(listener: OnStickerClickListener?) {
        this.clickListener = listener
    }

    private fun clickItem(i: Int) {
        notifyListener(i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as StickerViewHolder, i)
    }

    interface OnStickerClickListener {
        fun onStickerClick(stickerBean: StickerBean)
    }

    private fun notifyListener(i: Int) {
        // With no listener set, the tap does nothing.
        clickListener?.onStickerClick(getItem(i))
    }
}
