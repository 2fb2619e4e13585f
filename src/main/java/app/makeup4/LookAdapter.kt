/*
 * Lists looks (LookItem2) and links them to a ProviderRegistry, registering itself with it on
 * creation as both a provider and an observer under a random key. The registry talks to it through
 * untyped overrides (indexOf, matches, onValueChanged, onItemUpdated); each casts to LookItem2 and
 * forwards to a private helper, and the helpers match looks by id. Each row shows a tinted title,
 * an icon and download indicators, plus a coverage layer when the registry reports the look as
 * pending. Tapping the more indicator, or long-pressing a custom look, asks the callback for a
 * look menu. Other taps go to the base class's handleItemClick, and title-only changes rebind just
 * the title through a payload.
 */
package app.makeup4

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.makeup.picker.Drawables
import app.makeup.picker.Ids
import app.makeup4.databinding.DownloadingBinding
import app.makeup4.databinding.ItemLookBinding
import app.media.DownloadState
import makeup.model.LookItem2
import java.util.UUID

class LookAdapter(
    private val callback: SelectableListAdapter.Callback,
    private val listener: ProviderRegistry?
) : SelectableListAdapter<LookItem2>(callback, diffCallback), Selectable, ProviderRegistry.Observer {
    /**
     * Random for each instance, so the registry can tell adapters apart and every dispatched value
     * carries this one's key.
     */
    override val key = UUID.randomUUID().toString()
    private var selectedPosition = -1

    init {
        // Both calls run in the constructor, so the registry can reach this adapter before any
        // list has been submitted. With a null registry, nothing is registered.
        listener?.registerProvider(this)
        listener?.addObserver(this)
    }

    /**
     * Anything that is not a LookItem2 fails the cast. The result is -1 when no row has the same
     * id.
     */
    override fun indexOf(v: Any?): Int {
        return indexOfItem(v as LookItem2)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        (viewHolder as LookViewHolder).bind(position, getItem(position))
    }

    /**
     * Payloads come from getChangePayload in the diff callback below; an empty list means a full
     * rebind.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int, payloads: List<Any>) {
        bindItemWithPayloads(viewHolder as LookViewHolder, position, payloads)
    }

    override fun onValueChanged(v: Any?, selected: Boolean) {
        setSelectedItem(v as LookItem2, selected)
    }

    override fun matches(v1: Any?, v2: Any?): Boolean {
        return isSameLook(v1 as LookItem2, v2 as LookItem2)
    }

    override fun onItemUpdated(v: Any?, position: Int, total: Int, state: SelectableListAdapter.ItemState?) {
        reportItemState(v as LookItem2, position, total, state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookViewHolder {
        val binding = ItemLookBinding.inflate(callback.getLayoutInflater(), parent, false)
        return LookViewHolder(binding)
    }

    fun bindItem(holder: LookViewHolder?, position: Int) {
        holder!!.bind(position, getItem(position))
    }

    fun bindItemWithPayloads(holder: LookViewHolder?, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            for (payload in payloads) {
                // Only the title payload is handled. Any other payload is ignored and leaves the
                // row as it was.
                if (payload == "title_changed") {
                    holder!!.bindTitle(getItem(position))
                }
            }
        }
    }

    private fun dispatchItemClick(position: Int) {
        onItemClicked(position)
    }

    fun onItemClicked(position: Int) {
        if (position != -1) {
            callback.onLookMenuRequested(getItem(position))
        }
    }

    private fun setSelectedItem(item: LookItem2, selected: Boolean) {
        val position = indexOfItem(item)
        // Deselecting clears the index even when the look is not in the list; the row is redrawn
        // only when it is found.
        selectedPosition = if (selected) position else -1
        if (position > -1) {
            notifyItemChanged(position)
        }
    }

    private fun indexOfItem(look: LookItem2): Int {
        // Matches by id only, so a look whose title has changed still finds its row.
        return currentList.indexOfFirst { it.id == look.id }
    }

    private fun isSameLook(oldItem: LookItem2, newItem: LookItem2): Boolean {
        return oldItem.id == newItem.id
    }

    private fun reportItemState(
        look: LookItem2,
        position: Int, total: Int, state: SelectableListAdapter.ItemState?
    ) {
        // Only the look and this adapter's key reach the registry.
        listener?.dispatchValue(look, key)
    }

    inner class LookViewHolder(private val binding: ItemLookBinding) :
        ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        private var downloadingBinding: DownloadingBinding? = null
        private var boundItem: LookItem2? = null

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
            binding.lookItemMoreIndicator.setOnClickListener(this)
        }

        fun bind(position: Int, item: LookItem2) {
            boundItem = item
            if (item.isCustom) {
                // Custom looks cycle through a fixed palette by position.
                val rgb = tintColors[position % 5].toInt()
                // For example, position 7 uses the third palette entry (7 % 5 = 2). The same value
                // tints both the title background and the icon background.
                binding.lookItemTitle.backgroundTintList = ColorStateList.valueOf(rgb)
                binding.lookItemIcon.setBackgroundColor(rgb)
                binding.lookItemIcon.setImageResource(Drawables.ic_custom_look)
            } else {
                binding.lookItemIcon.setImageResource(item.iconResId)
                if (item.hasColor) {
                    binding.lookItemTitle.backgroundTintList =
                        ColorStateList.valueOf(item.color)
                } else {
                    binding.lookItemTitle.backgroundTintList =
                        ColorStateList.valueOf(4291347909L.toInt())
                }
            }
            bindTitle(item)
            // Coverage follows the registry's pending state for this look, not selectedPosition.
            // Without a registry it stays hidden.
            binding.lookItemSelectedCoverage.visibility =
                if (listener?.isPendingValue(item) == true) View.VISIBLE else View.GONE
            binding.lookItemMoreIndicator.visibility = if (item.isCustom) View.VISIBLE else View.GONE
            binding.lookItemDownloadIndicator.visibility =
                if (item.downloadInfo?.state === DownloadState.STATE_REMOTE) View.VISIBLE else View.GONE
            // A ViewStub can be inflated only once, so the resulting binding is kept and later
            // binds only toggle its root's visibility. A holder reused for a look that is not
            // downloading hides it again.
            if (item.downloadInfo?.state === DownloadState.STATE_DOWNLOADING) {
                if (downloadingBinding == null) {
                    downloadingBinding = DownloadingBinding.bind(binding.lookItemDownloadingStub.inflate())
                }
                downloadingBinding!!.root.visibility = View.VISIBLE
            } else {
                if (downloadingBinding != null) {
                    downloadingBinding!!.root.visibility = View.GONE
                }
            }
        }

        fun bindTitle(look: LookItem2) {
            // Also updates boundItem, because a title-only payload rebind goes through here
            // without calling bind.
            boundItem = look
            if (look.titleResId != 0) {
                binding.lookItemTitle.setText(look.titleResId)
            } else {
                binding.lookItemTitle.text = look.title
            }
        }

        override fun onClick(v: View) {
            val position = getBindingAdapterPosition()
            val absPosition = this.absoluteAdapterPosition
            // The more indicator has its own click listener. With a valid position it opens the
            // menu and stops; otherwise it falls through to the check below, which then fails too.
            if (v.id == Ids.look_item_more_indicator) {
                if (position != -1) {
                    dispatchItemClick(position)
                    return
                }
            }
            // Both positions must be valid. The absolute position is the row's index in the
            // outermost adapter, which can differ from the position within this adapter when
            // adapters are concatenated.
            if (position != -1 && absPosition != -1) {
                this@LookAdapter.handleItemClick(position, absPosition)
            }
        }

        override fun onLongClick(v: View): Boolean {
            val position = getBindingAdapterPosition()
            val look = boundItem
            // Only custom looks react to a long press. Returning false for other looks leaves the
            // press unconsumed.
            if (look != null && look.isCustom && position != -1) {
                dispatchItemClick(position)
                return true
            }
            return false
        }
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<LookItem2> =
            object : DiffUtil.ItemCallback<LookItem2>() {
                override fun areItemsTheSame(
                    oldItem: LookItem2,
                    newItem: LookItem2
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: LookItem2,
                    newItem: LookItem2
                ): Boolean {
                    // Only titles are compared, so a change to color, icon or download state alone
                    // does not trigger a rebind when a new list is submitted.
                    return oldItem.title == newItem.title
                }

                override fun getChangePayload(
                    oldItem: LookItem2,
                    newItem: LookItem2
                ): Any? {
                    // Returns a payload only when the titles differ, which is also the only case
                    // in which areContentsTheSame reports a change.
                    if (oldItem.title != newItem.title) {
                        return "title_changed"
                    }
                    return null
                }
            }

        private val tintColors = longArrayOf(
            4293307564L, 4294693524L, 4290101413L, 4286824405L,
            4291935728L
        )
    }
}
