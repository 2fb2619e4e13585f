/*
 * Serves one ViewPager2 page per StickerItem, keeping the list in an AsyncListDiffer that diffs
 * each submitted list and applies the changes to this adapter. getItemId and containsItem derive
 * page ids from type and timestamp, the same two fields the diff callback uses for identity.
 * FragmentStateAdapter uses these ids to decide which saved pages to keep. Static items open
 * StickerListFragment2 by group name, and all other items open StickerListFragment by timestamp.
 */
package app.sticker4

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import model.StickerGroup
import androidx.viewpager2.adapter.FragmentStateAdapter

class StickerPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val differ = AsyncListDiffer(this, StickerDiffCallback())

    fun findItemPositionByGroupName(groupName: String): Int {
        var pos = -1

        // Yields the last matching index, or -1 if none matches. An item whose value does not
        // match the cast for its type ends the scan, and the index found so far is returned.
        try {
            differ.currentList.forEachIndexed { index, item ->
                if (item.timestamp == -1L) {
                    return@forEachIndexed
                }

                if (item.type == StickerType.Static && (item.value as StickerGroup).groupName == groupName) {
                    pos = index
                } else if (item.type == StickerType.Live && (item.value as BrataNixGroup).groupName == groupName) {
                    pos = index
                }
            }

            return pos
        } catch (e: ClassCastException) {
            Log.e("StickerPagerAdapter", "findItemPositionBy() error: $e")
        }

        return pos
    }

    fun getItemAt(position: Int): StickerItem? {
        // Indexes directly, so the position must lie within 0 until getItemCount().
        return differ.currentList[position]
    }

    fun submitStickerGroups(stickerGroups: List<StickerItem>, runnable: Runnable?) {
        // The runnable, if given, runs once the new list has been committed.
        differ.submitList(stickerGroups, runnable)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemId(position: Int): Long {
        return itemIdOf(differ.currentList[position])
    }

    override fun containsItem(itemId: Long): Boolean {
        return differ.currentList.any { itemIdOf(it) == itemId }
    }

    private fun itemIdOf(item: StickerItem): Long {
        // For example, ordinal 1 and timestamp 1000 give 31 + 1000 = 1031.
        return 31L * item.type.ordinal + item.timestamp
    }

    override fun createFragment(position: Int): Fragment {
        val sticker: StickerItem? = getItemAt(position)

        // A null item falls through to StickerListFragment with timestamp -1.
        return if (sticker?.type == StickerType.Static) StickerListFragment2.newInstance(
            (sticker.value as StickerGroup).groupName) else StickerListFragment(sticker?.timestamp ?: -1L)
    }

    private class StickerDiffCallback : DiffUtil.ItemCallback<StickerItem>() {
        override fun areItemsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return areIdentitiesSame(oldItem, newItem)
        }

        fun areIdentitiesSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return oldItem.type == newItem.type && oldItem.timestamp == newItem.timestamp
        }

        override fun areContentsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return areContentsSame(oldItem, newItem)
        }

        fun areContentsSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            // Every pair counts as equal, so an item that keeps its type and timestamp is never
            // reported as changed.
            return true
        }
    }
}
