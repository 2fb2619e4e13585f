/*
 * Binds each TemplateImage to an item_template_section cell and tracks one selected position,
 * which a tap moves.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.assemble.R
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage

/**
 * The template's image/video sections: each shows its media's thumbnail (or its number while
 * empty), carries its position as the view's tag and shows the selected one.
 */
class ImageAdapter(
    private val items: List<TemplateImage>,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first section shows as selected before any tap.
     */
    var selectedPosition = 0

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.thumbImage)
        val label: TextView = view.findViewById(R.id.sectionText)

        /**
         * Dims the cell while it is dragged; onDragEnd restores full opacity.
         */
        fun onDragStart() {
            itemView.alpha = 0.7f
        }

        fun onDragEnd() {
            itemView.alpha = 1f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_template_section, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The position is read back from this tag when the cell is tapped.
        holder.itemView.tag = position
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener { view ->
            clickListener.onClick(view)
            val old = selectedPosition
            selectedPosition = view.tag as Int
            // Both the old and the new cell are rebound, so only the new one shows as selected.
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
        // An empty section shows its 1-based number, so position 0 shows 1. A filled section shows
        // no text.
        holder.label.text = if (item.replaceFilePath == null) "${position + 1}" else ""
        if (item.replaceFilePath != null) {
            Glide.with(holder.thumb).load(item.replaceFilePath).into(holder.thumb)
        } else {
            // Clearing the drawable keeps a recycled cell from showing an earlier section's
            // thumbnail.
            holder.thumb.setImageDrawable(null)
        }
    }
}
