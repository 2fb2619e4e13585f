/*
 * Displays submitted CollageTemplate values as thumbnails loaded with Glide. ListAdapter diffs
 * each new list with ItemDiffCallback. A row tap goes from the holder's current position through
 * clickItem and dispatchClick, which hands the template at that position to the listener given to
 * the constructor.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.collage.CollageTemplate
import app.databinding.ItemBinding
import com.bumptech.glide.Glide

class ItemListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener
) : ListAdapter<CollageTemplate, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        val DIFF_CALLBACK = ItemDiffCallback()
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<CollageTemplate>() {
        override fun areItemsTheSame(oldItem: CollageTemplate, newItem: CollageTemplate): Boolean {
            // Rows are matched by identity, so a template that keeps its identity is moved or
            // rebound rather than removed and inserted again.
            return oldItem.identity == newItem.identity
        }

        override fun areContentsTheSame(oldItem: CollageTemplate, newItem: CollageTemplate): Boolean {
            // Contents count as unchanged whenever hash matches, even if other fields differ, so
            // such a template is not rebound.
            return oldItem.hash == newItem.hash
        }
    }

    inner class ItemViewHolder(
        private val binding: ItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: CollageTemplate) {
            Glide.with(context)
                .load(item.thumbnailUrl)
                .into(binding.image)
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            // A holder has no adapter position while it is not bound to an item, and such taps are
            // ignored.
            if (position != RecyclerView.NO_POSITION) {
                clickItem(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(template: CollageTemplate)
    }

    private fun dispatchClick(position: Int) {
        // A position outside the current list is dropped instead of reaching getItem.
        if (position !in 0 until itemCount) return
        listener.onItemClick(getItem(position))
    }

    private fun bindItem(holder: ItemViewHolder, i: Int) {
        val item = getItem(i)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ItemViewHolder {
        val binding = ItemBinding.inflate(inflater, parent, false)
        return ItemViewHolder(binding)
    }

    private fun clickItem(i: Int) {
        dispatchClick(i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as ItemViewHolder, i)
    }
}
