/*
 * Supplies ViewPager2 with one StickerGroupFragment per sticker group, keeping the group list in
 * an AsyncListDiffer so updates are diffed off the main thread and then dispatched as item
 * changes. Stable ids come from a name-to-number map that grows as positions are asked for.
 * containsItem checks those ids against the current list, which lets the base adapter drop
 * fragments of groups that are gone. findGroupPosition maps a name back to its page index.
 */
package app.groups

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import model.StickerGroup

class StickerGroupPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    private val differ =
        AsyncListDiffer(this, GroupDiffCallback())

    // --------------------------------------------------
    // Submit List
    // --------------------------------------------------
    fun submitGroups(
        stickerGroups: List<StickerGroup>,
        completion: Runnable?
    ) {
        // The completion runs once the new list has become currentList; until then, positions
        // still refer to the old list.
        differ.submitList(stickerGroups, completion)
    }

    // --------------------------------------------------
    // Fragment Creation
    // --------------------------------------------------
    override fun createFragment(position: Int): Fragment {
        val group = getGroup(position)

        // Only the name is handed over; the fragment loads its own stickers.
        return StickerGroupFragment.newFragment(group.groupName)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    // StickerGroup.id is only a list index, so pages are keyed by groupName: a fragment follows
    // its group when the list changes.
    private val itemIds = HashMap<String, Long>()
    private var nextItemId = 0L

    override fun getItemId(position: Int): Long {
        // Ids are handed out the first time a name is seen, 0 for the first and 1 for the next new
        // one. Entries are never removed, so a name that is dropped and later re-added keeps its
        // old id.
        return itemIds.getOrPut(getGroup(position).groupName) { nextItemId++ }
    }

    override fun containsItem(itemId: Long): Boolean {
        // An id whose group is no longer in the list returns false, so the base adapter discards
        // that page's saved fragment state.
        return differ.currentList.any { itemIds[it.groupName] == itemId }
    }

    // --------------------------------------------------
    // Helpers
    // --------------------------------------------------
    fun getGroup(position: Int): StickerGroup {
        return differ.currentList[position]
    }

    // --------------------------------------------------
    // Diff Callback
    // --------------------------------------------------
    class GroupDiffCallback :
        DiffUtil.ItemCallback<StickerGroup>() {

        override fun areItemsTheSame(
            oldItem: StickerGroup,
            newItem: StickerGroup
        ): Boolean {
            // Ids are list indexes, so the page key (groupName) tells groups apart.
            return oldItem.groupName == newItem.groupName
        }

        override fun areContentsTheSame(
            oldItem: StickerGroup,
            newItem: StickerGroup
        ): Boolean {
            // A group whose name is unchanged is never reported as changed.
            return true
        }
    }

    /**
     * Returns the first match when names repeat, and -1 when none matches.
     */
    fun findGroupPosition(groupName: String): Int {
        var index = 0
        val list = differ.currentList
        for (group in list) {
            if (TextUtils.equals(group.groupName, groupName)) {
                return index
            }
            index++
        }
        return -1
    }
}
