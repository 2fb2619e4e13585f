/*
 * Shows one item as a text row whose label and selected state come from ExportAdapterCallback, and
 * bolds the text when it is selected. Taps on the text go back through the same callback with the
 * last bound item.
 */
package export.list

import export.databinding.ExportItemBinding

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ExportViewHolder(view: View, private val exportAdapterCallback: ExportAdapterCallback) : RecyclerView.ViewHolder(view), View.OnClickListener {
    private val binding = ExportItemBinding.bind(view)

    init {
        binding.textView.setOnClickListener(this)
    }

    private var item: Any? = null

    fun bind(item: Any?) {
        this.item = item

        val label = exportAdapterCallback.label(item)
        val isSelected = exportAdapterCallback.isSelected(item)

        binding.textView.apply {
            text = label
            this.isSelected = isSelected

            typeface = when (isSelected) {
                true -> Typeface.DEFAULT_BOLD
                false -> Typeface.DEFAULT
            }
        }
    }

    /**
     * Before the first bind the item is null, so a tap does nothing.
     */
    override fun onClick(v: View?) {
        item?.let { exportAdapterCallback.onItemClick(it) }
    }
}
