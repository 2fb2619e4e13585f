/*
 * Feeds a ViewPager2 with one page per sticker group. The group list is kept in an
 * AsyncListDiffer, so updates are diffed before pages change. Every lookup reads
 * differ.currentList.
 */
package app.sticker.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.sticker.StickerCustomFragment
import model.StickerGroup

class StickerGroupAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val differ = AsyncListDiffer(this, StickerGroupDiffCallback())

    fun submitGroups(stickerGroups: List<StickerGroup>, runnable: Runnable?) {
        // The runnable, if given, runs once the new list is committed.
        differ.submitList(stickerGroups, runnable)
    }

    // 区别是否是同一个表情包
    class StickerGroupDiffCallback : DiffUtil.ItemCallback<StickerGroup>() {
        override fun areItemsTheSame(oldItem: StickerGroup, newItem: StickerGroup): Boolean {
            return oldItem.id == newItem.id
        }

        // 区别该表情包的内容是否有变动
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: StickerGroup, newItem: StickerGroup): Boolean {
            // Any two groups with the same id count as unchanged, so only inserts, removals and
            // moves are dispatched.
            return true
        }
    }

    override fun createFragment(position: Int): Fragment {
        val groupName = differ.currentList[position].groupName
        // The first page hosts the custom sticker group
        return if (position == 0) {
            StickerCustomFragment.newInstance(groupName, "default", Color.BLACK, Color.WHITE)
        } else {
            StickerGroupFragment2.newInstance(differ.currentList[position].groupName)
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the group name, so a page's fragment is kept across updates while its name
        // is unchanged. containsItem must use the same formula.
        return differ.currentList[position].groupName.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return differ.currentList.any { it.groupName.hashCode().toLong() == itemId }
    }

    fun findGroupPosition(groupName: String): Int {
        var index = 0
        for (item in differ.currentList) {
            // TextUtils.equals treats two nulls as equal; with no match the scan returns -1.
            if (TextUtils.equals(item.groupName, groupName)) {
                return index
            }
            index++
        }
        return -1
    }

    fun getGroup(position: Int): StickerGroup {
        return differ.currentList[position]
    }
}
