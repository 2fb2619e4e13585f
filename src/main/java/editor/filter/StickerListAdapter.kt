/*
 * Shows one category's stickers in fixed-width cells and keeps a single selected position. A tap
 * rereads the sticker at its current position and, if it is PRO and the user is not premium, hands
 * the pick to the callback to run later. Picking applies a downloaded sticker, ignores one that is
 * downloading, and asks for a download otherwise. select and setProgress move or clear the
 * highlight from outside.
 */
package editor.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callback.FuCallback
import com.bumptech.glide.Glide
import com.fenvaro.assemble.R
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import prop.Filter2

/**
 * One category's camera stickers, [spanCount] to a row: the icon from the bundle CDN, a PRO badge,
 * a spinner while the bundle downloads. A tap on a locked sticker asks for the subscription first;
 * a downloaded sticker is applied and selected, any other is downloaded.
 */
class StickerListAdapter(
    context: Context,
    spanCount: Int,
    private val fuCallback: FuCallback,
    private val callback: Callback,
) : ListAdapter<StickerBean, StickerListAdapter.Holder>(DIFF) {

    interface Callback {
        fun onRequirePremium(action: () -> Unit)
        fun isPremium(): Boolean
        fun onApply(item: StickerBean)
        fun onDownload(item: StickerBean)
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Cell width is the screen width split evenly by integer division, for example 1080 px across
     * 5 spans gives 216 px.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / spanCount
    private var selectedPosition = RecyclerView.NO_POSITION

    fun getSelectedPosition(): Int = selectedPosition

    /** Selects the sticker whose bundle is [name]; none when it is not in the list. */
    fun select(name: String) {
        // indexOfFirst returns -1 when no bundle matches, the same value as NO_POSITION, so an
        // unknown name clears the selection.
        setSelected(currentList.indexOfFirst { it.bundleName == name })
    }

    /** The prop the render kit holds now: none clears the selection. */
    fun setProgress(prop: Filter2?) {
        // A non-null prop leaves the current selection unchanged.
        if (prop == null) setSelected(RecyclerView.NO_POSITION)
    }

    private fun setSelected(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Both the old row and the new row are rebound, so only the two affected cells redraw.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = inflater.inflate(R.layout.item_camera_sticker, parent, false)
        view.layoutParams.width = itemWidth
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        // The icon URL is the callback's base URL, then "sticker/", then the item's icon path,
        // joined as plain strings.
        Glide.with(holder.icon).load(fuCallback.getBaseUrl() + "sticker/" + item.iconPath).into(holder.icon)
        holder.icon.isSelected = position == selectedPosition
        holder.badge.visibility = if (item.isPro && !callback.isPremium()) View.VISIBLE else View.GONE
        holder.progress.visibility = if (item.downloadStatus == DOWNLOADING) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val p = holder.bindingAdapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            // The item is looked up again at the click-time position because the list may have
            // changed since this row was bound.
            val sticker = getItem(p)
            if (sticker.isPro && !callback.isPremium()) {
                // The pick is passed to the callback as a deferred action; the callback decides
                // whether and when it runs.
                callback.onRequirePremium { pick(sticker) }
            } else {
                pick(sticker)
            }
        }
    }

    private fun pick(sticker: StickerBean) {
        when (sticker.downloadStatus) {
            DOWNLOADED -> {
                // The position is found by equality in the current list, so the highlight lands on
                // this sticker even if rows moved after the click.
                setSelected(currentList.indexOf(sticker))
                callback.onApply(sticker)
            }
            // A second tap during a download does nothing.
            DOWNLOADING -> Unit
            else -> callback.onDownload(sticker)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.sticker_icon)
        val badge: View = view.findViewById(R.id.sticker_badge)
        val progress: ProgressBar = view.findViewById(R.id.sticker_progress)
    }

    private companion object {
        const val DOWNLOADING = 1
        const val DOWNLOADED = 2

        val DIFF = object : DiffUtil.ItemCallback<StickerBean>() {
            override fun areItemsTheSame(oldItem: StickerBean, newItem: StickerBean) = oldItem.stickerId == newItem.stickerId

            // Only download status and label are compared, so any other field change in the same
            // sticker is not rebound.
            override fun areContentsTheSame(oldItem: StickerBean, newItem: StickerBean) =
                oldItem.downloadStatus == newItem.downloadStatus && oldItem.label == newItem.label
        }
    }
}
