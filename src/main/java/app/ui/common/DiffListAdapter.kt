/*
 * Backs a ViewPager2 page adapter with an AsyncListDiffer. submitList computes differences with
 * the given item callback, and AdapterListUpdateCallback applies the resulting change
 * notifications to this adapter. Subclasses can override onCurrentListChanged to react once each
 * new list is in place.
 */
package app.ui.common

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class DiffListAdapter<T : Any>(
    fragment: Fragment,
    diffCallback: DiffUtil.ItemCallback<T>
) : FragmentStateAdapter(fragment) {

    /**
     * Forwards each list swap to the overridable hook with both the old and new lists.
     */
    private val listListener = AsyncListDiffer.ListListener<T> { prev, current ->
        onCurrentListChanged(prev, current)
    }

    private val differ: AsyncListDiffer<T> = AsyncListDiffer(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder(diffCallback).build()
    )

    init {
        differ.addListListener(listListener)
    }

    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {}

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    open fun getItem(position: Int): T? = differ.currentList.getOrNull(position)

    fun submitList(data: List<T>) {
        differ.submitList(data)
    }

}
