package editor.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The makeup tab's lists: one text row an entry, the picked one shown selected. A tap picks the row
 * and goes to [onRowClicked].
 */
abstract class RowAdapter<T> : RecyclerView.Adapter<RowAdapter.RowHolder>() {
    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    protected var rows: List<T> = emptyList()
    protected var selectedIndex = RecyclerView.NO_POSITION

    abstract fun label(row: T): CharSequence

    abstract fun onRowClicked(row: T, index: Int)

    /** Shows [index] as picked (-1: none) without telling anyone. */
    fun selectIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.text.text = label(rows[position])
        holder.text.isSelected = position == selectedIndex
        holder.text.setOnClickListener { _: View ->
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                selectIndex(index)
                onRowClicked(rows[index], index)
            }
        }
    }
}
