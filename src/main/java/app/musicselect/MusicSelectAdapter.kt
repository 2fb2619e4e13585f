/*
 * Shows a music picker whose first two rows are a placeholder and an add button, followed by one
 * row per MusicModel. A full bind colours and fills the name through the SelectionController, then
 * dispatches on view type to a holder method. Partial binds that carry DownloadEvent payloads
 * change only the download widgets. Selection lives outside the adapter: a click reports the row's
 * position to selectItem, and every bind reads getSelectedPosition. Highlights therefore move only
 * when the affected rows are rebound.
 */
package app.musicselect

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import databinding.MusicItemBinding
import download.MusicDownloadChecks
import com.bumptech.glide.Glide
import com.fenvaro.slideshow.editor.data.MusicModel
import util.DensityUtils
import res.ColorResIds
import res.DrawableIds
import res.LayoutIds
import res.StringResIds

class MusicSelectAdapter(
    private val dataSource: List<MusicModel>,
    private val selectedProvider: SelectionController
) : RecyclerView.Adapter<MusicSelectAdapter.MusicViewHolder>() {
    /**
     * The view type is decided purely by position, never by the data.
     */
    companion object {
        private const val ITEM_TYPE_MUSIC = 2
        private const val ITEM_TYPE_ADD = 1
        private const val ITEM_TYPE_EMPTY = 0
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemWithPayloads(holder, position, payloads)
    }

    /**
     * Two fixed rows come before the data, so 3 models give 5 items.
     */
    override fun getItemCount() = dataSource.size + 2

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_EMPTY
            1 -> ITEM_TYPE_ADD
            else -> ITEM_TYPE_MUSIC
        }
    }

    /**
     * All rows share one layout and one holder class, so a recycled holder may have shown any type
     * before. Each bind method therefore resets the image size, background and overlay for its own
     * type.
     */
    private fun bindItem(holder: MusicViewHolder, position: Int) {
        if (selectedProvider.getSelectedPosition() == position) {
            holder.binding.tvName.setTextColor(
                holder.binding.root.context.getColor(ColorResIds.me_text_common_theme)
            )
        } else {
            holder.binding.tvName.setTextColor(
                holder.binding.root.context.getColor(ColorResIds.me_text_main)
            )
        }
        // The name text comes from getProgressText for this position, not from the MusicModel.
        // Progress text is hidden here and may be shown again by bindMusic.
        holder.binding.tvName.text = selectedProvider.getProgressText(position)
        holder.binding.tvProgress.isGone = true
        when (getItemViewType(position)) {
            ITEM_TYPE_EMPTY -> holder.bindPlaceholder()
            ITEM_TYPE_ADD -> holder.bindAddButton()
            else -> {
                // Positions from 2 up map to dataSource[position - 2]; position 4 reads
                // dataSource[2].
                holder.bindMusic(dataSource[position - 2])
            }
        }
    }

    private fun bindItemWithPayloads(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, which resets every view.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            // Payloads are applied in order, so when several are coalesced the last one sets what
            // is visible. Other payload types are ignored, and neither the name nor its colour is
            // refreshed on this path.
            payloads.forEach { payload ->
                when (payload) {
                    is DownloadEvent.Progress -> {
                        holder.showProgress("${payload.progress}%")
                    }

                    is DownloadEvent.Success -> {
                        holder.hideDownloadState()
                    }

                    is DownloadEvent.Failed -> holder.showPendingDownload()
                    is DownloadEvent.Start -> holder.showProgress("0%")
                }
            }
        }
    }

    /**
     * viewType is not used: every row inflates me_music_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        return MusicViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.me_music_item,parent,false)
        )
    }

    interface SelectionController {
        fun selectItem(index: Int)
        fun getSelectedPosition(): Int

        fun getProgressText(index: Int): String
    }

    /**
     * Declared inner so it can read the adapter's selectedProvider. It registers itself as the
     * click listener for the whole row.
     */
    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val binding: MusicItemBinding = MusicItemBinding.bind(itemView)
        init {
            binding.root.setOnClickListener(this)
        }
        fun showPendingDownload() {
            binding.ivDownload.isVisible = true
            binding.tvProgress.isVisible = true
            binding.tvProgress.text = itemView.context.getString(StringResIds.me_download_pending_text)
        }

        fun hideDownloadState() {
            binding.tvProgress.isGone = true
            binding.ivDownload.isGone = true
        }

        fun showProgress(progress: String) {
            binding.ivDownload.isGone = true
            binding.tvProgress.isVisible = true
            binding.tvProgress.text = progress
        }

        fun bindMusic(musicModel: MusicModel) {
            // The overlay shows only when this holder's current position equals the controller's
            // selected one.
            binding.layoutSelected.isVisible = selectedProvider.getSelectedPosition() == absoluteAdapterPosition
            binding.container.setBackgroundColor(Color.BLACK)
            binding.ivSrcImage.updateLayoutParams<ViewGroup.LayoutParams> {
                width = DensityUtils.dpToPx(itemView.context, 60)
                height = DensityUtils.dpToPx(itemView.context, 60)
            }
            Glide.with(itemView)
                .load("https://images.example${musicModel.iconUrl}")
                .centerCrop()
                .placeholder(DrawableIds.me_music_icon)
                .into(binding.ivSrcImage)
            binding.layoutSelected.setBackgroundResource(DrawableIds.me_bg_photo_music_select)
            // downloadState 0 shows only the download icon, and 3 shows the icon plus pending
            // text. 1 shows the percentage and 2 hides both. Any other value leaves the views as
            // bindItem set them.
            when (musicModel.downloadState) {
                0 -> showDownloadButton()
                3 -> showPendingDownload()
                1 -> showProgress("${musicModel.downloadProgress}%")
                2 -> {
                    hideDownloadState()
                }
            }
            binding.imgEditing.isVisible = !MusicDownloadChecks.shouldHideEditingIcon(musicModel)
        }

        fun bindAddButton() {
            binding.ivDownload.isGone = true
            binding.container.background =
                ContextCompat.getDrawable(itemView.context, DrawableIds.me_music_options_shape)
            binding.ivSrcImage.updateLayoutParams<ViewGroup.LayoutParams> {
                width = DensityUtils.dpToPx(itemView.context, 24)
                height = DensityUtils.dpToPx(itemView.context, 24)
            }
            Glide.with(itemView)
                .load(DrawableIds.me_music_add)
                .into(binding.ivSrcImage)
            binding.imgEditing.isVisible = true
            binding.layoutSelected.setBackgroundResource(DrawableIds.me_bg_photo_music_add)
            binding.layoutSelected.isVisible = selectedProvider.getSelectedPosition() == absoluteAdapterPosition
            // The add icon shows only while the selection overlay is gone, so selecting this row
            // swaps the icon for the overlay.
            binding.ivSrcImage.visibility = if (binding.layoutSelected.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        fun bindPlaceholder() {
            binding.ivDownload.isGone = true
            binding.container.background =
                ContextCompat.getDrawable(itemView.context, DrawableIds.me_music_options_shape)
            binding.ivSrcImage.updateLayoutParams<ViewGroup.LayoutParams> {
                width = DensityUtils.dpToPx(itemView.context, 24)
                height = DensityUtils.dpToPx(itemView.context, 24)
            }
            Glide.with(itemView)
                .load(DrawableIds.me_music_placeholder)
                .into(binding.ivSrcImage)
            binding.imgEditing.isVisible = false
            binding.layoutSelected.setBackgroundResource(DrawableIds.me_bg_photo_music_add)
            binding.layoutSelected.isVisible = selectedProvider.getSelectedPosition() == absoluteAdapterPosition

        }
        private fun showDownloadButton() {
            binding.ivDownload.isVisible = true
            binding.tvProgress.isVisible = false
        }

        /**
         * Only the row root registers this listener. The position is read at click time, so it
         * reflects any moves since binding.
         */
        override fun onClick(v: View?) {
           v ?: return
            selectedProvider.selectItem(absoluteAdapterPosition)
        }
    }
}
