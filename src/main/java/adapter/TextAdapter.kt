/*
 * Binds each TemplateText to an item_template_section cell that shows its text, and tracks one
 * selected position that a tap moves.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R
import com.fenvaro.media.matrix.editor_v2.data.TemplateText

/** The template's editable texts: each shows its text, carries its position as tag, shows the selected one. */
class TextAdapter(
    private val items: List<TemplateText>,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<TextAdapter.ViewHolder>() {

    /**
     * A value of -1 means no text is selected before the first tap.
     */
    var selectedPosition = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.sectionText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_template_section, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.itemView.isSelected = position == selectedPosition
        holder.label.text = items[position].text
        holder.itemView.setOnClickListener { view ->
            clickListener.onClick(view)
            val old = selectedPosition
            selectedPosition = view.tag as Int
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }
}
