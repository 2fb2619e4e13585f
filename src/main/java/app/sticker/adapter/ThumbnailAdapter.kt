/*
 * Shows a thumbnail strip whose first cell is a header entry that submitList always puts in front
 * of the submitted stickers. The adapter runs in one of two modes. In CATEGORY, tapping a sticker
 * selects it and tapping the header tells the listener. In EDIT, which refreshHeader turns on,
 * each sticker shows an edit badge and a tap reports it through onThumbnailLocked. Tapping the
 * header while in EDIT returns to CATEGORY and rebinds everything. The selection is stored as a
 * position and kept in step by notifying both the old and new positions.
 */
package app.sticker.adapter

import model.Sticker
import databinding.ItemSelectedBinding
import databinding.ItemThumbnailBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sticker.background.Drawables
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import engine.resource.j_2

class ThumbnailAdapter(
    private val context: Context, numberOfColumns: Int, private val listener: ThumbnailListener?
) : ListAdapter<Sticker, ThumbnailAdapter.ThumbnailViewHolder>(DIFF_CALLBACK) {

    interface ThumbnailListener {
        fun onHeaderClicked()
        fun onThumbnailSelected(sticker: Sticker)
        fun onThumbnailLocked(sticker: Sticker)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Screen width divided by columns with the remainder dropped, for example 1080 px over 5 gives
     * 216 px.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / numberOfColumns

    /**
     * Created on first use in bind rather than at construction.
     */
    private val glide: RequestManager by lazy { Glide.with(context) }
    private var previousSelected = -1

    /**
     * Counts the header, so the first sticker is at 1, and -1 means none.
     */
    var selectedPosition = -1
        private set

    /**
     * Starts in CATEGORY. Only refreshHeader switches to EDIT, and only header or sticker taps
     * switch back.
     */
    private var mode = CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailAdapter.ThumbnailViewHolder {
        val binding = ItemThumbnailBinding.inflate(inflater, parent, false)
        val params = binding.root.layoutParams
        params.width = itemWidth
        return ThumbnailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ThumbnailAdapter.ThumbnailViewHolder, position: Int) {
        holder.bind(position)
    }

    fun refreshHeader() {
        mode = EDIT
        // Rebinds every row, so the header icon and the sticker rows' edit badges all show.
        notifyItemRangeChanged(0, currentList.size)
    }

    fun selectItem(sticker: Sticker?) {
        previousSelected = selectedPosition
        selectedPosition = -1
        if (sticker != null) {
            // Matched by id across the whole list, header included. No match gives -1.
            selectedPosition = currentList.indexOfFirst { it.id == sticker.id }
        }
        notifyItemChanged(previousSelected)
        notifyItemChanged(selectedPosition)
    }

    inner class ThumbnailViewHolder(val binding: ItemThumbnailBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var selectedStub: ItemSelectedBinding? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {

            when {
                // Position 0 always holds the header added by submitList. It is drawn from a
                // resource rather than through Glide, and its icon depends on mode.
                position == 0 -> {
                    binding.root.isVisible = true

                    binding.thumbnailImage.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    when (mode) {
                        CATEGORY -> binding.thumbnailImage.setImageResource(Drawables.headerIcon)
                        else -> binding.thumbnailImage.setImageResource(Drawables.headerEditIcon)
                    }

                    binding.statusIcon.isVisible = false
                }

                // Sticker rows. Anything at or past the list size falls to the last branch and is
                // hidden but keeps its space.
                position in 1 until currentList.size -> {
                    binding.root.isVisible = true

                    currentList[position].let { item ->

                        glide.k().i(j_2.a).g0(Drawables.thumbnailPlaceholder)
                            .load(item.thumbnail).into(binding.thumbnailImage)

                        val isSelected = position == selectedPosition

                        if (isSelected && selectedStub == null) {
                            selectedStub = ItemSelectedBinding.bind(binding.selectedViewStub.inflate())
                        }

                        // Set on every bind so a recycled holder clears an indicator left from its
                        // last position.
                        selectedStub?.selectionIndicator?.isSelected = isSelected


                        when (mode) {
                            CATEGORY -> {
                                binding.statusIcon.isVisible = false
                            }

                            else -> {
                                // In EDIT mode every sticker row shows the edit badge in the
                                // status icon slot.
                                binding.statusIcon.setImageResource(Drawables.editBadge)
                                binding.statusIcon.isVisible = true
                            }
                        }

                    }
                }

                else -> {
                    binding.root.isInvisible = true
                }
            }

        }

        override fun onClick(v: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            if (bindingAdapterPosition == 0) {
                when (mode) {
                    CATEGORY -> {
                        // When the list holds only the header, its size is 1 and the tap does
                        // nothing.
                        if (currentList.size > 1) listener?.onHeaderClicked()
                    }

                    else -> {
                        mode = CATEGORY
                        // The whole list rebinds because leaving EDIT changes the header icon and
                        // removes the badges from every row.
                        notifyDataSetChanged()
                    }
                }
            } else {
                when (mode) {
                    CATEGORY -> {
                        // Taps on the selected row are ignored. Example: with 2 selected, tapping
                        // 4 rebinds rows 2 and 4, then reports the item at 4.
                        if (bindingAdapterPosition != selectedPosition) {
                            previousSelected = selectedPosition
                            selectedPosition = bindingAdapterPosition
                            notifyItemChanged(previousSelected)
                            notifyItemChanged(selectedPosition)
                            listener?.onThumbnailSelected(getItem(bindingAdapterPosition))
                        }
                    }

                    else -> {
                        // A size of 2 means the header plus a single sticker. The mode goes back
                        // to CATEGORY and only the header is rebound before the listener is told.
                        if (currentList.size == 2) {
                            mode = CATEGORY
                            notifyItemChanged(0)
                        }

                        listener?.onThumbnailLocked(getItem(bindingAdapterPosition))
                    }
                }
            }
        }
    }


    override fun submitList(list: MutableList<Sticker>?) {
        val finalList = mutableListOf<Sticker>()
        // The header goes in at index 0 of a new list, so the caller's list is not changed, and a
        // null list still yields the header alone.
        finalList.add(0, Sticker.header())
        list?.let { finalList.addAll(it) }
        super.submitList(finalList)
    }


    /**
     * Same wrapping for the overload with a commit callback. Both overloads must add the header,
     * or every position used in bind and onClick would be off by one.
     */
    override fun submitList(list: MutableList<Sticker>?, commitCallback: Runnable?) {
        val finalList = mutableListOf<Sticker>()
        finalList.add(0, Sticker.header())
        list?.let { finalList.addAll(it) }
        super.submitList(finalList, commitCallback)
    }

    companion object {

        /**
         * Mode values. The when checks test only for CATEGORY, so any other value behaves as EDIT.
         */
        private const val CATEGORY = 1

        private const val EDIT = 0

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Sticker>() {
            override fun areItemsTheSame(o: Sticker, n: Sticker) = o.id == n.id

            override fun areContentsTheSame(o: Sticker, n: Sticker) = o == n
        }
    }
}
