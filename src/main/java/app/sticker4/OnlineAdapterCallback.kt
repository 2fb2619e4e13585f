/*
 * Shows a list of BrataNix as a grid of ImageViews. updateStickers swaps the whole list and
 * redraws every cell. Each bind loads the icon from the preset remote folder through Glide and
 * sets a tap handler that calls onClick.
 */
package app.sticker4

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import res.R
import sticker.BrataNixType

/** Grid of one live-sticker group: each cell shows the sticker's icon; a tap hands the sticker on. */
class OnlineAdapterCallback(
    private val dataConfig: IDataConfig,
    private val onClick: (BrataNix) -> Unit,
) : RecyclerView.Adapter<OnlineAdapterCallback.Holder>() {
    private var stickers: List<BrataNix> = emptyList()

    fun updateStickers(stickers: List<BrataNix>) {
        this.stickers = stickers
        notifyDataSetChanged()
    }

    override fun getItemCount() = stickers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        // Each cell is a quarter of the parent's width tall, measured when the holder is created.
        image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 4)
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sticker = stickers[position]
        Glide.with(holder.itemView)
            .load(dataConfig.getRemoteBrataNixDirUrl(false, BrataNixType.PRESET) + "/" + sticker.iconFileName)
            .error(R.drawable.ic_sticker_tab_default)
            .into(holder.itemView as ImageView)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so the tap hands on the
            // sticker now in that cell; NO_POSITION is ignored.
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) onClick(stickers[p])
        }
    }

    class Holder(view: ImageView) : RecyclerView.ViewHolder(view)
}
