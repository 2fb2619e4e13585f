/*
 * Shows filter thumbnails from FilterManager's list in a RecyclerView and tracks one selected
 * position plus each filter's intensity. A change of selection fully rebinds both the old and the
 * new row. An intensity change sends a Bundle payload, so only the percent text of the selected
 * row is redrawn. A click only reports the filter and its position to onFilterClick. Selection
 * changes only through setSelectedPosition or updateFilter.
 */
package collage.filter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemFilterBinding
import collage.filter2.FilterManager
import com.fenvaro.photo.simple.collage.model.FilterEntity

class FilterAdapter(
    private val onFilterClick: (FilterEntity, Int) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Read once at construction; every position, count and intensity write in this adapter indexes
     * into this list.
     */
    private val filters = FilterManager.getInstance().getFilters()
    /**
     * Starts at 0; bind never shows the progress text for position 0.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind through super, which calls the two-argument
        // overload. Otherwise only Bundle payloads are applied, and the row is not fully rebound.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when(it){
                    is Bundle -> holder.applyPayload(position, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(
            ItemFilterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    fun updateFilter(filterEntity: FilterEntity) {
        // Matches on lutName with TextUtils.equals, which accepts nulls, and takes the first
        // match; with no match nothing changes.
        val index = filters.indexOfFirst { TextUtils.equals(it.lutName, filterEntity.lutName) }
        if (index > -1) {
            // If this filter is already selected, no row is notified here, so the intensity below
            // is stored without a refresh being requested.
            setSelectedPosition(index)
            filters[index].intensity = filterEntity.intensity
        }
    }

    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        // When the position changes, both rows are notified so the old one hides its progress text
        // and the new one shows it.
        if (old != position) {
            selectedPosition = position
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }

    fun setIntensity(intensity: Float) {
        filters[selectedPosition].intensity = intensity
        // The "intensity" key is what applyPayload reads. For example, 0.75 redraws the text as
        // "75" without rebinding the bitmap.
        notifyItemChanged(selectedPosition, Bundle().also { it.putFloat("intensity", intensity) })
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    fun getFilter(index: Int): FilterEntity {
        return filters[index]
    }

    fun getSelectedFilter(): FilterEntity {
        return filters[selectedPosition]
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }


    inner class FilterViewHolder(
        private val binding: ItemFilterBinding
    ) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(position: Int) {
            val filter = filters[position]
            binding.ivFilter.setImageBitmap(filter.bitmap)
            // Progress is visible only on the selected row, and never on row 0 even when it is
            // selected.
            binding.tvProgress.visibility =
                if (position != 0 && selectedPosition == position) View.VISIBLE else View.GONE
            // The intensity is scaled to a percent and truncated, so 0.756 shows "75".
            binding.tvProgress.text = (filter.intensity * 100).toInt().toString()
        }

        fun applyPayload(position:Int, payload: Bundle){
            payload.keySet().forEach {
                when(it){
                    "intensity" -> {
                        // Falls back to the stored intensity if the Bundle holds no float under
                        // this key.
                        val intensity = payload.getFloat(it, filters[position].intensity)
                        binding.tvProgress.text = (intensity * 100).toInt().toString()
                    }
                }
            }
        }

        override fun onClick(v: View) {
            onFilterClick(filters[absoluteAdapterPosition], absoluteAdapterPosition)
        }
    }
}
