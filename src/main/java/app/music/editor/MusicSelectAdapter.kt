/*
 * Feeds a RecyclerView of music choices: three fixed rows (pick video, pick audio, current cover)
 * followed by one row per MusicModel in dataSource. Every row uses the same layout and
 * MusicViewHolder. bindItem sets the shared title and its selection color, then hands off to a
 * per-type bind method. Selection state, titles and the cover URL all come from SelectionProvider,
 * and clicks go back to it, so the adapter keeps no selection of its own. Download status reaches
 * a row either from the model's stored downloadState on a full bind or from DownloadState payloads
 * on a partial bind.
 */
package app.music.editor

import res.ColorRes
import res.DrawableRes
import res.LayoutRes
import res.StringRes
import databinding.UiState
import androidx.core.content.ContextCompat
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.util.isDownloading
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.MusicModel
import util.DensityUtils

class MusicSelectAdapter(
    private val dataSource: List<MusicModel>,
    private val selectedProvider: SelectionProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PICK_VIDEO = 0
        private const val VIEW_TYPE_PICK_AUDIO = 1
        private const val VIEW_TYPE_COVER = 2
        private const val VIEW_TYPE_MUSIC = 3

        // The first three rows are fixed entries; music items follow them.
        private const val HEADER_COUNT = 3
    }

    /**
     * Positions passed to it and compared against selectedPosition are adapter positions, so they
     * include the three header rows: the music item at dataSource index i sits at position i + 3.
     */
    interface SelectionProvider {
        val selectedPosition: Int
        fun getCoverUrl(): String
        fun getItemTitle(position: Int): String
        fun selectItem(position: Int)
    }

    /**
     * For an empty dataSource this still returns 3, so the header rows always appear.
     */
    override fun getItemCount(): Int = dataSource.size + HEADER_COUNT

    /**
     * Positions 0 to 2 map to the fixed rows; every position from 3 upward is a music row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_PICK_VIDEO
            1 -> VIEW_TYPE_PICK_AUDIO
            2 -> VIEW_TYPE_COVER
            else -> VIEW_TYPE_MUSIC
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a MusicViewHolder for every view type.
        bindItem(holder as MusicViewHolder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder as MusicViewHolder, position, payloads)
    }

    /**
     * viewType is not read here: all rows inflate item_music_select, and the per-type differences
     * are applied later in bindItem.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MusicViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.item_music_select, parent, false)
        return MusicViewHolder(view)
    }

    fun bindItem(
        holder: MusicViewHolder,
        position: Int
    ) {
        // The title takes the selected color only for the row whose position equals
        // selectedPosition.
        val selected = selectedProvider.selectedPosition == position
        holder.binding.tvTitle.setTextColor(
            holder.binding.root.context.getColor(
                if (selected) ColorRes.title_selected
                else ColorRes.title_normal
            )
        )
        holder.binding.tvTitle.text = selectedProvider.getItemTitle(position)
        // Progress text is hidden first; only music rows can show it again, through bindMusic.
        holder.binding.tvProgress.visibility = View.GONE

        // Header rows return early so they never index into dataSource.
        when (getItemViewType(position)) {
            VIEW_TYPE_PICK_VIDEO -> {
                holder.bindPickVideoItem()
                return
            }

            VIEW_TYPE_PICK_AUDIO -> {
                holder.bindPickAudioItem()
                return
            }

            VIEW_TYPE_COVER -> {
                holder.bindCoverItem()
                return
            }
        }
        // Shifts past the header rows: position 5 binds dataSource[2].
        holder.bindMusic(dataSource[position - HEADER_COUNT])
    }

    /**
     * An empty payload list means a full rebind. Otherwise each DownloadState payload is applied
     * in order and touches only the download views, without reloading the image or title. Payloads
     * of any other type are ignored.
     */
    fun bindPayloads(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            for (payload in payloads) {
                when (payload) {
                    is DownloadState.Progress -> {
                        // For example, a Progress with progress = 42 shows the text 42%.
                        holder.showProgress("${payload.progress}%")
                    }

                    is DownloadState.Success -> {
                        holder.hideDownloadState()
                    }

                    is DownloadState.Failed -> {
                        // Shows the download icon again and puts the failure message into the
                        // progress text.
                        holder.showDownloadFailed()
                    }

                    is DownloadState.Start -> {
                        // A start event shows 0% until the first Progress payload arrives.
                        holder.showProgress("0%")
                    }

                    else -> {}
                }
            }
        }

    }

    /**
     * Each holder registers itself as the click listener of its root view once, in init, so the
     * listener stays in place when the holder is recycled.
     */
    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val binding = UiState.bind(itemView)

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindMusic(musicModel: MusicModel) {
            // Uses absoluteAdapterPosition, so the highlight follows the holder's current position
            // in the adapter.
            val selected = selectedProvider.selectedPosition == absoluteAdapterPosition
            binding.layoutSelected.visibility = if (selected) View.VISIBLE else View.GONE
            binding.layoutImage.setBackgroundColor(Color.BLACK)

            // All row types share one layout, so the image size is set on every bind: 60dp here
            // and for the cover, 24dp for the two pick rows.
            val layoutParams = binding.ivSrcImage.layoutParams
            layoutParams.width = DensityUtils.dpToPx(60)
            layoutParams.height = DensityUtils.dpToPx(60)
            binding.ivSrcImage.layoutParams = layoutParams
            // The model's icon path is appended to a fixed host prefix; the placeholder shows
            // until loading finishes.
            Glide.with(itemView)
                .load("https://photo.example" + musicModel.iconUrl)
                .centerCrop()
                .placeholder(DrawableRes.music_placeholder)
                .into(binding.ivSrcImage)

            binding.layoutSelected.setBackgroundResource(DrawableRes.bg_music_selected)
            // Maps the stored state code: 0 shows the download icon, 1 shows the stored
            // percentage, 2 hides both download views, and 3 shows the failure state. Any other
            // value leaves the views as they were set before.
            when (musicModel.downloadState) {
                0 -> showIdleDownload()
                1 -> showProgress("${musicModel.downloadProgress}%")
                2 -> hideDownloadState()
                3 -> showDownloadFailed()
            }

            // The editing marker is hidden while isDownloading reports true for this model.
            binding.imgEditing.visibility = if (musicModel.isDownloading()) View.GONE else View.VISIBLE
        }

        fun bindPickAudioItem() {
            // Pick rows never show the download icon.
            binding.ivDownload.visibility = View.GONE
            binding.layoutImage.background =
                ContextCompat.getDrawable(itemView.context, DrawableRes.bg_pick_item)
            val layoutParams = binding.ivSrcImage.layoutParams
            layoutParams.width = DensityUtils.dpToPx(24)
            layoutParams.height = DensityUtils.dpToPx(24)
            binding.ivSrcImage.layoutParams = layoutParams

            Glide.with(itemView)
                .load(DrawableRes.ic_pick_audio)
                .into(binding.ivSrcImage)

            binding.imgEditing.visibility = View.VISIBLE
            binding.layoutSelected.setBackgroundResource(DrawableRes.bg_item_selected)
            binding.layoutSelected.visibility = if (selectedProvider.selectedPosition == absoluteAdapterPosition) View.VISIBLE else View.GONE
            // The icon is only shown while the item is not selected.
            binding.ivSrcImage.visibility = if (binding.layoutSelected.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        fun bindPickVideoItem() {
            binding.ivDownload.visibility = View.GONE
            binding.layoutImage.background =
                ContextCompat.getDrawable(itemView.context, DrawableRes.bg_pick_item)
            val layoutParams = binding.ivSrcImage.layoutParams
            layoutParams.width = DensityUtils.dpToPx(24)
            layoutParams.height = DensityUtils.dpToPx(24)
            binding.ivSrcImage.layoutParams = layoutParams

            Glide.with(itemView)
                .load(DrawableRes.ic_pick_video)
                .into(binding.ivSrcImage)
            binding.imgEditing.visibility = View.GONE
            binding.layoutSelected.setBackgroundResource(DrawableRes.bg_item_selected)
            binding.layoutSelected.visibility = if (selectedProvider.selectedPosition == absoluteAdapterPosition) View.VISIBLE else View.GONE
        }

        fun bindCoverItem() {
            binding.ivDownload.visibility = View.GONE
            binding.layoutImage.setBackgroundColor(Color.BLACK)

            val layoutParams = binding.ivSrcImage.layoutParams
            layoutParams.width = DensityUtils.dpToPx(60)
            layoutParams.height = DensityUtils.dpToPx(60)
            binding.ivSrcImage.layoutParams = layoutParams

            // getCoverUrl is declared non-null; its result goes straight to Glide, with the
            // placeholder covering the time until it loads.
            val imagePath: String? = selectedProvider.getCoverUrl()
            Glide.with(itemView)
                .load(imagePath)
                .centerCrop()
                .placeholder(DrawableRes.music_placeholder)
                .into(binding.ivSrcImage)


            binding.layoutSelected.setBackgroundResource(DrawableRes.bg_item_selected)
            binding.layoutSelected.visibility = if (selectedProvider.selectedPosition == absoluteAdapterPosition) View.VISIBLE else View.GONE
            binding.imgEditing.visibility = View.GONE
        }

        /**
         * absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer
         * bound to a position, and that value is passed on unchanged.
         */
        override fun onClick(v: View?) {
            v?.let {
                selectedProvider.selectItem(absoluteAdapterPosition)
            }
        }

        private fun showIdleDownload() {
            binding.ivDownload.visibility = View.VISIBLE
            binding.tvProgress.visibility = View.GONE
        }

        /**
         * Called both from bindMusic with the stored percentage and from bindPayloads. The text
         * arrives already formatted, such as 0% or 42%.
         */
        fun showProgress(progress: String) {
            binding.ivDownload.visibility = View.GONE
            binding.tvProgress.visibility = View.VISIBLE
            binding.tvProgress.text = progress
        }

        fun showDownloadFailed() {
            binding.ivDownload.visibility = View.VISIBLE
            binding.tvProgress.text = itemView.context.getString(StringRes.download_failed)
        }

        /**
         * Used when a download succeeds: neither the icon nor the progress text stays visible.
         */
        fun hideDownloadState() {
            binding.tvProgress.visibility = View.GONE
            binding.ivDownload.visibility = View.GONE
        }
    }
}
