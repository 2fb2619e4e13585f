/*
 * Feeds a ViewPager2 with one CollageTemplateHomeFragment per template category. The category list
 * lives in an AsyncListDiffer, so each submitted list is diffed in the background and the updates
 * are sent to this adapter. Page ids are the category ids. This lets FragmentStateAdapter keep the
 * fragments of categories that remain and drop those whose ids disappear.
 */
package collage.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.collage.CollageTemplateCategory
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeFragment

class TemplatePagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Every read goes through differ.currentList, which changes only when a submitted diff is
     * committed.
     */
    private val differ = AsyncListDiffer(this, PagerDiffCallback())

    fun getTemplate(position:Int):CollageTemplateCategory{
        return differ.currentList[position]
    }

    fun submitTemplates(templates:List<CollageTemplateCategory>, commitCallback: Runnable?){
        // commitCallback, which may be null, runs after the new list becomes currentList.
        differ.submitList(templates,commitCallback)
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * getItemId and containsItem both use the category id and must stay consistent for fragment
     * reuse to work.
     */
    override fun getItemId(position: Int) = differ.currentList[position].id

    override fun containsItem(itemId: Long): Boolean {
        return differ.currentList.any { it.id == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        // The fragment receives only the category id, not the category object.
        return CollageTemplateHomeFragment.newInstance(differ.currentList[position].id)
    }

    private class PagerDiffCallback : DiffUtil.ItemCallback<CollageTemplateCategory>() {
        override fun areItemsTheSame(
            oldItem: CollageTemplateCategory,
            newItem: CollageTemplateCategory
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CollageTemplateCategory,
            newItem: CollageTemplateCategory
        ): Boolean {
            return oldItem == newItem
        }

    }
}
