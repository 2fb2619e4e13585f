/*
 * Shows one preview bitmap per row and passes the tapped row's adapter position to onItemClick.
 * The adapter makes no selection decisions itself. A caller sets selectedPosition and intensity,
 * and these two fields only decide whether a row shows its intensity label and what it reads.
 */
package app.filter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemFilterBinding

class FilterAdapter(
    private val currentList: List<Bitmap>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * -1 matches no row, so no label appears until a caller sets a position.
     */
    var selectedPosition = -1
    var intensity = 100

    inner class FilterViewHolder(val binding: ItemFilterBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(filterBitmap: Bitmap) {
            binding.ivFilter.setImageBitmap(filterBitmap)
            updateProgress()
        }

        fun updateProgress() {
            binding.tvProgress.apply {
                // The label shows only on the selected row and never on row 0. For example,
                // selectedPosition 3 with intensity 80 shows "80" on row 3 and hides it on every
                // other row.
                visibility =
                    if (adapterPosition == selectedPosition && adapterPosition != 0) View.VISIBLE else View.GONE
                if (visibility == View.GONE) return
                text = intensity.toString()
            }
        }

        override fun onClick(view: View) {
            onItemClick.invoke(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterViewHolder(
            ItemFilterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(currentList[position])
    }

    override fun getItemCount() = currentList.size
}
