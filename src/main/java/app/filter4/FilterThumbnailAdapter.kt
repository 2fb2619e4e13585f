/*
 * Shows a row of filter preview bitmaps, reports taps by adapter position, and draws an intensity
 * label only on the selected item when that item is not position 0. selectedPosition and progress
 * are plain mutable fields. Nothing here notifies the RecyclerView when they change, so a caller
 * must rebind items or call updateProgress on a holder after setting them.
 */
package app.filter4

import app.databinding.ItemFilterThumbnailBinding
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class FilterThumbnailAdapter(
    val currentList: List<Bitmap>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<FilterThumbnailAdapter.FilterViewHolder>() {

    /**
     * Starts as NO_POSITION, which matches no holder, so no label shows until a caller sets it.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Written into the label as a decimal string, e.g. 75 becomes "75".
     */
    var progress = 100

    override fun getItemCount(): Int = currentList.size

    inner class FilterViewHolder(val binding: ItemFilterThumbnailBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun showFilterBitmap(filterBitmap: Bitmap) {
            binding.imageView.setImageBitmap(filterBitmap)

            // Visible only at selectedPosition and never at position 0. With selectedPosition 3,
            // only item 3 shows the label.
            binding.tvProgress.visibility =
                if (adapterPosition == selectedPosition && adapterPosition != 0) View.VISIBLE else View.GONE

            if (binding.tvProgress.visibility == View.GONE) return

            binding.tvProgress.text = progress.toString()
        }

        /**
         * Same visibility rule as showFilterBitmap but leaves the image alone, for refreshing the
         * label after progress changes.
         */
        fun updateProgress() {
            binding.tvProgress.visibility =
                if (adapterPosition == selectedPosition && adapterPosition != 0) View.VISIBLE else View.GONE

            if (binding.tvProgress.visibility == View.GONE) return

            binding.tvProgress.text = progress.toString()
        }

        override fun onClick(view: View) {
            // The position is passed unchecked, so it can be NO_POSITION while the item is being
            // removed.
            onItemClick.invoke(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemFilterThumbnailBinding.inflate(layoutInflater, parent, false)
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.showFilterBitmap(currentList[position])
    }
}
