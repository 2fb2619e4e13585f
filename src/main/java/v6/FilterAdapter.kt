/*
 * Shows a fixed list of collage filters as cards with preview bitmaps, keeping one selected
 * position and an intensity shown as a percentage label. Callers move the selection with
 * selectFilter or setSelectedIndex, which redraw the old and new cards. Intensity changes go out
 * as Bundle payloads, so bindPayload updates only the label text instead of doing a full bind.
 * Taps only reach the caller's onFilterClick, and the adapter never changes the selection on its
 * own.
 */
package v6

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import app.binding.CardItemBinding

class FilterAdapter(
    private val filterList: List<CollageTemplateFilter>,
    private val onFilterClick: (filter: CollageTemplateFilter, position: Int) -> Unit,
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Indexed like filterList; a missing or null entry shows no image, since bind uses getOrNull.
     */
    private var previewBitmaps: List<Bitmap?> = emptyList()

    fun setPreviewBitmaps(bitmaps: List<Bitmap?>) {
        previewBitmaps = bitmaps
        // No payload is passed, so every card gets a full bind.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Must stay within filterList, since getSelectedFilter indexes the list directly.
     */
    private var selectedIndex = 0
    val currentSelectedIndex: Int
        get() = selectedIndex

    fun getFilter(position: Int): CollageTemplateFilter = filterList[position]

    fun getSelectedFilter(): CollageTemplateFilter = filterList[selectedIndex]

    /**
     * Applies to the selected card only; other cards show their model's own intensity.
     */
    private var intensity = 0.0f
    val intensity2: Float
        get() = intensity

    // Refreshes the selected item's intensity label without storing the value
    fun updateSelectedIntensity(value: Float) {
        val pos = selectedIndex
        val bundle = Bundle().apply { putFloat("intensity", value) }
        notifyItemChanged(pos, bundle)
    }

    fun selectFilter(filter: CollageTemplateFilter) {
        // Matches by lutName, not by identity; when nothing matches, the selection stays as it
        // was.
        val index = filterList.indexOfFirst { TextUtils.equals(it.lutName, filter.lutName) }
        if (index > -1) setSelectedIndex(index)
    }

    fun setSelectedIndex(index: Int) {
        val oldIndex = selectedIndex
        // Both the old and the new card are redrawn so the label moves to the new selection.
        if (oldIndex != index) {
            selectedIndex = index
            notifyItemChanged(oldIndex)
            notifyItemChanged(index)
        }
    }

    fun setIntensity(value: Float) {
        // Unlike updateSelectedIntensity, this keeps the value, so a later full bind of the
        // selected card still shows it.
        this.intensity = value
        val pos = selectedIndex
        val bundle = Bundle().apply { putFloat("intensity", value) }
        notifyItemChanged(pos, bundle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = CardItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FilterViewHolder(binding)
    }

    override fun getItemCount(): Int = filterList.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, the base call falls back to the full onBindViewHolder bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                // Payloads that are not Bundles are ignored, so the card keeps its current
                // content.
                if (it is Bundle) holder.bindPayload(position, it)
            }
        }
    }

    inner class FilterViewHolder(private val binding: CardItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(position: Int) {
            val model = filterList[position]

            binding.imageView.setImageBitmap(previewBitmaps.getOrNull(position))
            binding.textView.visibility = when {
                // The first card never shows a label, even when it is selected.
                position == 0 -> View.GONE
                else -> if (selectedIndex == position) View.VISIBLE else View.GONE
            }

            val displayIntensity = if (position == selectedIndex) intensity2 else model.intensity
            // The value is truncated, not rounded: 0.555 is shown as 55.
            binding.textView.text = (displayIntensity * 100).toInt().toString()
        }

        fun bindPayload(position: Int, payload: Bundle) {
            for (key in payload.keySet()) {
                if (key == "intensity") {
                    // The model's intensity is used only if the key holds no float, and the
                    // label's visibility is left unchanged.
                    val intensity = payload.getFloat(key, filterList[position].intensity)
                    binding.textView.text = (intensity * 100).toInt().toString()
                }
            }
        }

        override fun onClick(view: View) {
            // The position is read at click time, so the callback gets the card's current place in
            // the list.
            onFilterClick.invoke(filterList[absoluteAdapterPosition], absoluteAdapterPosition)
        }
    }
}
