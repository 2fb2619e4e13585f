/*
 * Feeds a RecyclerView of music choices in which the first two rows are fixed placeholders and
 * every later row shows one MusicModel. All rows share one item layout, so each bind path resets
 * the views it uses, undoing what another row type left on a recycled holder. Selection lives
 * outside the adapter: SelectionCallback reports the chosen position and its index text on every
 * bind, and a tap only forwards the row's position back to it.
 */
package app.bravevel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.DrawableIds
import app.editor.launcher.LayoutIds
import app.editor.launcher.StringIds
import app.editor.util.dpToPx
import com.bumptech.glide.Glide
import com.fenvaro.editor.simple.data.MusicModel
import databinding.ItemMusicBinding

class MusicSelectAdapter(
    private val dataSource: List<MusicModel>,
    private val selectedProvider: SelectionCallback
) :
    RecyclerView.Adapter<MusicSelectAdapter.MusicViewHolder>() {

    /**
     * The adapter stores no selection of its own; it asks this callback on every bind and reports
     * every tap to it.
     */
    interface SelectionCallback {
        fun getSelectedPosition(): Int
        fun getProgressText(position: Int): String
        fun selectPosition(position: Int)
    }

    /**
     * Row type depends on position alone: row 0 is the unselected placeholder, row 1 is the
     * editing placeholder, and any row from 2 on is a music entry.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_UNSELECTED
            1 -> TYPE_EDITING
            else -> TYPE_MUSIC
        }
    }

    override fun getItemCount(): Int {
        // Two placeholder rows come before the data, so 3 models give 5 rows, and an empty list
        // still gives the two placeholders.
        return dataSource.size + 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        // viewType is ignored because every row type inflates the same layout; the bind methods
        // tell the types apart.
        val inflater = LayoutInflater.from(parent.context).inflate(LayoutIds.musicItem, parent, false)
        return MusicViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val selectedPosition = selectedProvider.getSelectedPosition()
        // Only the selected row shows tvIndex with the callback's text. Other rows use INVISIBLE,
        // which hides it but keeps its space so rows stay aligned.
        if (selectedPosition == position) {
            holder.binding.tvIndex.visibility = View.VISIBLE
            holder.binding.tvIndex.text = selectedProvider.getProgressText(position)
        } else {
            holder.binding.tvIndex.visibility = View.INVISIBLE
        }
        // Progress text is hidden on every bind, so a recycled holder never carries another row's
        // download progress.
        holder.binding.tvProgress.isVisible = false
        when (getItemViewType(position)) {
            TYPE_UNSELECTED -> {
                holder.showUnselectedPlaceholder()
            }

            TYPE_EDITING -> {
                holder.showEditingPlaceholder()
            }

            else -> {
                // Shifts past the two placeholder rows, so position 4 reads dataSource[2].
                val musicModel = dataSource[position - 2]
                holder.bindMusic(musicModel)
            }
        }
    }

    inner class MusicViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val binding = ItemMusicBinding.bind(itemView)

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * 未选择
         */
        fun showUnselectedPlaceholder() {
            binding.ivDownload.isVisible = false
            binding.ivBackground.background =
                ContextCompat.getDrawable(itemView.context, DrawableIds.thumbBackground)
            binding.ivSrcImage.layoutParams =
                binding.ivSrcImage.layoutParams.apply {
                    // Placeholder icons are 24dp, while music rows resize the same view to 60dp,
                    // so the size has to be set again on each bind.
                    width = 24f.dpToPx().toInt()
                    height = 24f.dpToPx().toInt()
                }
            Glide.with(itemView)
                .load(DrawableIds.unselectedIcon)
                .into(binding.ivSrcImage)
            binding.imgEditing.isVisible = false
            binding.layoutSelected.setBackgroundResource(
                DrawableIds.unselectedBackground
            )
            // The overlay shows only when the callback's selected position equals this holder's
            // adapter position.
            binding.layoutSelected.isVisible =
                (selectedProvider.getSelectedPosition() == absoluteAdapterPosition)
        }

        /**
         * 取消
         */
        fun showEditingPlaceholder() {
            binding.ivDownload.isVisible = false
            binding.ivBackground.background =
                ContextCompat.getDrawable(itemView.context, DrawableIds.thumbBackground)
            binding.ivSrcImage.layoutParams =
                binding.ivSrcImage.layoutParams.apply {
                    width = 24f.dpToPx().toInt()
                    height = 24f.dpToPx().toInt()
                }
            Glide.with(itemView)
                .load(DrawableIds.editingIcon)
                .into(binding.ivSrcImage)
            binding.imgEditing.isVisible = true
            binding.layoutSelected.setBackgroundResource(
                DrawableIds.unselectedBackground
            )
            binding.layoutSelected.isVisible =
                (selectedProvider.getSelectedPosition() == absoluteAdapterPosition)
            // When this placeholder is selected, the overlay takes the icon's place; otherwise the
            // icon shows.
            binding.ivSrcImage.isVisible = binding.layoutSelected.isGone
        }

        /**
         * 下载提示
         */
        fun showDownloadPrompt() {
            // Shows the download icon and sets the downloading string on tvProgress, but does not
            // make tvProgress visible.
            binding.ivDownload.isVisible = true
            binding.tvProgress.text = itemView.context.getString(StringIds.downloadingText)
        }

        /**
         * 下载中
         */
        fun showProgress(progress: String) {
            // Hides the download icon and the selection overlay so the progress text shows alone.
            binding.ivDownload.isVisible = false
            binding.layoutSelected.isVisible = false
            binding.tvProgress.isVisible = true
            binding.tvProgress.text = progress
        }

        /**
         * 选中
         */
        fun showSelected() {
            binding.layoutSelected.isVisible = true
            binding.tvProgress.isVisible = false
        }

        fun bindMusic(musicModel: MusicModel) {
            // The download icon shows only for models that are not yet downloaded.
            binding.ivDownload.isVisible = !musicModel.isDownloaded
            binding.ivBackground.setBackgroundColor(Color.BLACK)
            binding.ivSrcImage.layoutParams =
                binding.ivSrcImage.layoutParams.apply {
                    width = 60f.dpToPx().toInt()
                    height = 60f.dpToPx().toInt()
                }
            // Appends the model's iconUrl to a fixed host prefix and shows the placeholder
            // drawable until the image loads.
            Glide.with(itemView)
                .load("https://photo.example" + musicModel.iconUrl)
                .placeholder(DrawableIds.placeholder)
                .into(binding.ivSrcImage)
            binding.layoutSelected.setBackgroundResource(DrawableIds.selectedBackground)
            binding.layoutSelected.isVisible =
                (selectedProvider.getSelectedPosition() == absoluteAdapterPosition)
            binding.imgEditing.isVisible = true
        }

        override fun onClick(v: View?) {
            v ?: return
            // Only forwards this holder's position; the callback decides what selection then does.
            selectedProvider.selectPosition(absoluteAdapterPosition)
        }

    }

    companion object {
        private const val TYPE_UNSELECTED = 0
        private const val TYPE_EDITING = 1
        private const val TYPE_MUSIC = 2
    }
}
