/*
 * Shows thumbnail entries in a grid of spanCount columns, each cell as wide as the screen divided
 * by spanCount, and loads images with Glide. Position 0 is a cell whose tap clears the selection.
 * Positions 1 through padCount load a resource image, and the rest load from a path. padCount is
 * the list size minus baseCount, set in submitList. Selection is a single index: updateSelection
 * derives it from the active filter, and a tap sets it directly. Either way the old and new cells
 * are redrawn. getItemCount reports more cells than there are items, and those extra cells bind as
 * invisible.
 */
package editor.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import databinding.ThumbnailItemBinding
import effect.Filter
import model.ThumbnailItem
import preset.PresetFilter

/**
 * spanCount must be positive, because it divides the screen width and serves as the modulus in
 * getItemCount.
 */
class ThumbnailAdapter(
    private val context: Context,
    private val listener: ThumbnailListener?,
    private val spanCount: Int
) : ListAdapter<ThumbnailItem, ThumbnailAdapter.ThumbnailViewHolder>(ThumbnailDiffCallback()) {

    interface ThumbnailListener {
        fun onThumbnailSelected(item: ThumbnailItem?)
        fun onSelectionCleared()
    }

    private val inflater: LayoutInflater
    private val itemWidth: Int
    private var glideManager: RequestManager
    /**
     * Lists of baseCount items or fewer give padCount of zero or less, so no position gets view
     * type 1.
     */
    private val baseCount = 11
    private var previousSelected = RecyclerView.NO_POSITION
    private var selected = RecyclerView.NO_POSITION
    private var padCount = 0

    fun updateSelection(activeFilter: Filter?) {
        previousSelected = selected
        var newSelected = RecyclerView.NO_POSITION
        // For a PresetFilter, a thumbnail matches only when its id and all five params equal the
        // filter's. Those params are intensity, mode and the three components. Other filters match
        // by id alone. The first match wins, and a null filter or no match leaves nothing
        // selected.
        if (activeFilter != null) {
            for ((index, item) in currentList.withIndex()) {
                val isSelected = if (activeFilter is PresetFilter) {
                    item.id() == activeFilter.descriptor().id() &&
                        activeFilter.intensity() == item.params()?.intensity() &&
                        activeFilter.mode() == item.params()?.mode() &&
                        activeFilter.components().third() == item.params()?.third() &&
                        activeFilter.components().second() == item.params()?.second() &&
                        activeFilter.components().first() == item.params()?.first()
                } else {
                    item.id() == activeFilter.descriptor().id()
                }
                if (isSelected) {
                    newSelected = index
                    break
                }
            }
        }
        selected = newSelected
        // Both the previous and the new index are redrawn so the selection frame moves.
        notifyItemChanged(previousSelected)
        notifyItemChanged(selected)
    }

    // Pads the grid with empty cells so the last row is filled and one extra row follows.
    override fun getItemCount(): Int {
        if (currentList.isEmpty()) {
            return 0
        }
        // With spanCount 4, 10 items leave remainder 2 and give 10 + 6 = 16 cells, which is four
        // full rows. 8 items give 8 + 4 = 12.
        return when (val remainder = currentList.size % spanCount) {
            0 -> currentList.size + spanCount
            else -> currentList.size + (2 * spanCount - remainder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 0
            // With 14 items, padCount is 14 - 11 = 3. Positions 1 to 3 are type 1, and position 4
            // onward is type 2, padding cells included.
            padCount > 0 && position in 1..padCount -> 1
            else -> 2
        }
    }

    fun bindItem(holder: ThumbnailViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val binding = ThumbnailItemBinding.inflate(inflater, parent, false)
        // Width is fixed at creation to the share computed in init.
        binding.root.layoutParams.width = itemWidth
        return ThumbnailViewHolder(binding, glideManager, viewType)
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun submitList(currentItems: List<ThumbnailItem>?) {
        // Computed from the incoming list before it is committed; a null list gives 0.
        padCount = (currentItems?.size ?: baseCount) - baseCount
        super.submitList(currentItems)
    }

    class ThumbnailDiffCallback : DiffUtil.ItemCallback<ThumbnailItem>() {
        override fun areItemsTheSame(oldItem: ThumbnailItem, newItem: ThumbnailItem): Boolean {
            return oldItem.id() == newItem.id()
        }

        override fun areContentsTheSame(oldItem: ThumbnailItem, newItem: ThumbnailItem): Boolean {
            return oldItem == newItem
        }
    }

    inner class ThumbnailViewHolder(
        private val binding: ThumbnailItemBinding,
        private val glideRequest: RequestManager,
        private val viewType: Int
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(position: Int) {
            // Padding cells beyond the real items are hidden but keep their grid slot.
            if (position >= currentList.size) {
                binding.root.visibility = View.INVISIBLE
                return
            }

            binding.root.visibility = View.VISIBLE
            // The frame is marked selected only for the current selected index.
            binding.selectionFrame.isSelected = position == selected
            when (viewType) {
                // Type 1 cells load a resource; types 0 and 2 load the item's path.
                0 -> glideRequest.load(currentList[position].imagePath()).into(binding.thumbnailView)
                1 -> glideRequest.load(currentList[position].imageRes()).into(binding.thumbnailView)
                2 -> glideRequest.load(currentList[position].imagePath()).into(binding.thumbnailView)
            }
        }

        override fun onClick(view: View) {
            val position = adapterPosition
            // Taps are ignored when the holder has no position.
            if (position == RecyclerView.NO_POSITION) return
            when (viewType) {
                // The first cell only notifies the listener and leaves selected unchanged here, so
                // its frame stays until updateSelection runs.
                0 -> listener?.onSelectionCleared()
                1, 2 -> {
                    // Tapping the cell that is already selected does nothing; there is no
                    // toggle-off on this path.
                    if (absoluteAdapterPosition != selected) {
                        previousSelected = selected
                        selected = position
                        notifyItemChanged(previousSelected)
                        notifyItemChanged(selected)
                        listener?.onThumbnailSelected(currentList[position])
                    }
                }
            }
        }
    }

    /**
     * Assigns the inflater, the Glide manager and the cell width once per adapter. For example,
     * 1080 px over 4 columns gives 270 px, and integer division drops any remainder.
     */
    init {
        inflater = LayoutInflater.from(context)
        glideManager = Glide.with(context)
        itemWidth = context.resources.displayMetrics.widthPixels / spanCount
    }
}
