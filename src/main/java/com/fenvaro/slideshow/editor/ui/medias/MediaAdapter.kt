/*
 * Binds a list of SimpleMedia to horizontal thumbnail rows, each showing a media-type icon, a
 * frame thumbnail, a 1-based order number, and either its duration or a selection overlay. The
 * adapter keeps a single selectedPosition that every holder reads while binding, so changing it
 * redraws all rows. Taps on a row or on its overlay go to the onClick lambda with the tapped
 * position, the selection before the tap, and the thumbnail view. A row tap then becomes the new
 * selection, while an overlay tap leaves the selection unchanged.
 */
package com.fenvaro.slideshow.editor.ui.medias

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.slideshow.editor.data.SimpleMedia
import res.DrawableIds
import res.LayoutIds
import res.ViewIds

class MediaAdapter(
    private val mediaList: List<SimpleMedia>,
    private val onClick: (Int, Int, View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is selected; any assignment rebinds every row, because each row's overlay
     * depends on this value.
     */
    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = mediaList.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MediaViewHolder.
        bindMedia(holder as MediaViewHolder, position)
    }

    fun bindMedia(holder: MediaViewHolder, position: Int) {
        // The label is 1-based, so position 0 shows "1".
        holder.bind(mediaList[position], position + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.mediaItem, parent, false)
        return MediaViewHolder(view, onClick)
    }

    inner class MediaViewHolder(
        itemView: View,
        onClick: (Int, Int, View) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: AppCompatImageView =
            itemView.findViewById(ViewIds.thumbnail)
        private val count: AppCompatTextView =
            itemView.findViewById(ViewIds.count)
        private val sort: AppCompatTextView =
            itemView.findViewById(ViewIds.sort)
        private val selected: LinearLayoutCompat =
            itemView.findViewById(ViewIds.selected)
        private val mediaType: AppCompatImageView =
            itemView.findViewById(ViewIds.mediaType)
        private val thumbnailBg: CardView =
            itemView.findViewById(ViewIds.thumbnailBg)
        private val thumbnailOn: CardView =
            itemView.findViewById(ViewIds.thumbnailOn)


        init {
            itemView.setOnClickListener {
                // The previous selectedPosition is passed before it is overwritten, which lets the
                // receiver tell a tap on the already-selected row from a tap on a new one.
                onClick(absoluteAdapterPosition, selectedPosition, thumbnail)
                selectedPosition = absoluteAdapterPosition
            }

            // Unlike the row tap, this does not change selectedPosition, so the row stays
            // selected.
            selected.setOnClickListener {
                onClick(absoluteAdapterPosition, selectedPosition, thumbnail)
            }
        }

        /**
         * Hides both the overlay and the duration label, leaving the row with neither.
         */
        fun hideSelection() {
            selected.visibility = View.GONE
            count.visibility = View.GONE
        }

        fun bind(media: SimpleMedia, index: Int) {
            thumbnailBg.visibility = View.VISIBLE
            sort.visibility = View.VISIBLE
            // A selected row shows the overlay in place of the duration; any other row shows its
            // duration.
            if (selectedPosition == absoluteAdapterPosition) {
                selected.visibility = View.VISIBLE
                count.visibility = View.GONE
            } else {
                selected.visibility = View.GONE
                count.visibility = View.VISIBLE
            }
            // The check ignores case, so "Video/mp4" counts as video; every other mime type gets
            // the image icon.
            if (media.mimeType.startsWith("video", true)) {
                Glide.with(itemView)
                    .load(DrawableIds.videoIcon)
                    .into(mediaType)
            } else {
                Glide.with(itemView)
                    .load(DrawableIds.imageIcon)
                    .into(mediaType)
            }
            // Glide's frame() takes microseconds, so the thumbnail is taken from the clip's start
            // point rather than from frame zero.
            Glide.with(itemView).load(media.path).frame(media.clipStart).centerCrop().into(thumbnail)
            // Duration is in microseconds; 2,500,000 becomes 2500 ms, then 2.5, shown as "2.5s".
            count.text = String.format("%.1fs", media.duration / 1000f / 1000f)
            sort.text = index.toString()
        }

        /**
         * Repeats the overlay and duration toggle from bind without reloading any images.
         */
        fun updateSelection() {
            if (selectedPosition == absoluteAdapterPosition) {
                selected.visibility = View.VISIBLE
                count.visibility = View.GONE
            } else {
                selected.visibility = View.GONE
                count.visibility = View.VISIBLE
            }
        }
    }

}
