/*
 * Pages one MakeupSelectorFragment per ItemGroup, passing the group's key, and gives
 * DiffListAdapter the diffCallback to compare lists. If getItem yields null for a position, a
 * fragment built without a key is returned.
 */
package app.makeup4

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import app.makeup.picker.MakeupSelectorFragment
import app.ui.common.DiffListAdapter
import makeup.model.ItemGroup

class MakeupPagerAdapter(fragment: Fragment) :
    DiffListAdapter<ItemGroup>(fragment, diffCallback) {
    override fun createFragment(position: Int): Fragment {
        return getItem(position)?.let {
            MakeupSelectorFragment(it.key)
        } ?: MakeupSelectorFragment()
    }

    companion object {
        /**
         * Groups with the same key count as the same page. A page is treated as changed only when
         * equals on the two groups is false.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ItemGroup>() {
            override fun areContentsTheSame(
                oldItem: ItemGroup,
                newItem: ItemGroup,
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: ItemGroup, newItem: ItemGroup): Boolean {
                return oldItem.key == newItem.key
            }
        }
    }
}
