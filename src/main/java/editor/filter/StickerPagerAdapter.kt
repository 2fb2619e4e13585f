package editor.filter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.sticker.ui2.StickerListFragment2
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory

/** The sticker panel's pages: one sticker grid per category; the "custom" tab only when shown. */
class StickerPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var showCustom = false
    private var categories: List<StickerCategory> = emptyList()

    fun setShowCustom(show: Boolean) {
        showCustom = show
    }

    /** Takes the new categories; [onCommitted] runs once the pages reflect them. */
    fun submitCategories(list: List<StickerCategory>, onCommitted: () -> Unit) {
        categories = if (showCustom) list else list.filter { it.name != "custom" }
        notifyDataSetChanged()
        onCommitted()
    }

    fun getCategory(position: Int): StickerCategory? = categories.getOrNull(position)

    override fun getItemCount(): Int = categories.size

    override fun getItemId(position: Int): Long = categories[position].name.hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = categories.any { it.name.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment = StickerListFragment2(categories[position])
}
