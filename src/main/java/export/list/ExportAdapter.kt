/*
 * Adapts a list of untyped items into rows inflated from export_item. The caller's DiffUtil
 * callback decides item identity, and the one ExportAdapterCallback is handed to every holder for
 * labels, selection and clicks.
 */
package export.list

import export.R

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class ExportAdapter(diffCallback: DiffUtil.ItemCallback<*>, private val exportAdapterCallback: ExportAdapterCallback) : ListAdapter<Any, ExportViewHolder>(diffCallback as DiffUtil.ItemCallback<Any>) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExportViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.export_item, parent, false),
        exportAdapterCallback
    )

    override fun onBindViewHolder(holder: ExportViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
