/*
 * Feeds a ViewPager2 one DetailItemFragment per MediaItem, and hands each fragment the same pager
 * and dismiss callbacks. Item ids come from each item's getId. A cached id list answers
 * containsItem, which FragmentStateAdapter uses to decide which saved fragments still match the
 * data. The list is held by reference, so when it changes, refreshIds should be called so that
 * containsItem agrees with getItemId.
 */
package fenvaro.gallery.ui.base.detail

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import callback.PagerCallback
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout

/**
 * 详情页ViewPager2的适配器
 */
class DetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val detailList: List<MediaItem>,
    private val pagerCallback: PagerCallback,
    private val onDismissListener: DismissFrameLayout.DismissCallback
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * 保存当前所有item的id，供containsItem判断
     */
    private var itemIds: MutableList<Long> = mutableListOf()

    init {
        refreshIds()
    }

    fun refreshIds() {
        itemIds.clear()
        try {
            // map builds the whole list before addAll runs, so an exception while mapping leaves
            // the cache empty rather than partly filled.
            itemIds.addAll(detailList.map { it.getId().toLong() })
        } catch (e: NullPointerException) {
            Log.e(TAG, "refreshIds: $e")
        }
    }

    override fun getItemCount() = detailList.size

    override fun getItemId(position: Int): Long {
        // 添加边界检查，防止索引越界
        if (position < 0 || position >= detailList.size) return -1L
        return detailList[position].getId().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        return DetailItemFragment.newInstance(
            detailList[position],
            pagerCallback,
            onDismissListener
        )
    }

    companion object {
        private const val TAG = "DetailPagerAdapter"
    }
}
