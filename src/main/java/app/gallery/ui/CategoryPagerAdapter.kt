/*
 * Supplies ViewPager2 with one fragment page per category, using a list that AsyncListDiffer diffs
 * before committing it. New lists arrive through submitCategories, and every read here (count,
 * ids, fragment creation) goes through differ.currentList, so they all see the same committed
 * list. Category ids serve as stable item ids, which lets FragmentStateAdapter keep or drop saved
 * fragments through containsItem when the list changes.
 */
package app.gallery.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.category.CategoryImagesFragment
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.feature.generation.AiImageCategoryFragment

class CategoryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val isGenerationMode: Boolean = false
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The differ holds the list and dispatches change notifications to this adapter once a diff is
     * applied.
     */
    private val differ = AsyncListDiffer(this, Category.DIFF_CALLBACK)

    fun getCategory(position: Int): Category {
        return differ.currentList[position]
    }

    val currentList: List<Category>
        get() = differ.currentList

    /**
     * commitCallback runs after the new list is committed, so code that reads currentList for it
     * should wait for the callback.
     */
    fun submitCategories(categories: List<Category>, commitCallback: Runnable) {
        differ.submitList(categories, commitCallback)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemId(position: Int): Long {
        return differ.currentList[position].id.toLong()
    }

    /**
     * Must agree with getItemId: an id not found here has its saved fragment removed; an empty
     * list matches nothing.
     */
    override fun containsItem(itemId: Long): Boolean {
        return !differ.currentList.isEmpty() && differ.currentList.any { category: Category -> category.id.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val categoryId = differ.currentList[position].id.toLong()
        // isGenerationMode is fixed at construction and picks the fragment class for every page.
        return if (isGenerationMode) AiImageCategoryFragment.newInstance(categoryId) else CategoryImagesFragment.newInstance(
            categoryId
        )
    }
}
