package app.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.background.CollageEditorFragment
import app.collage6.CollageFragment
import kotlin.math.max
import model.TabItem
import app.collage.poster.LayoutConfig
import com.fenvaro.photo.simple.collage.R
import app.collage.splice.SplicingFragment

/**
 * Supplies the pages of a ViewPager2 from tabMode: above 1 there are four tabs, otherwise two. The
 * fragment for each position in createFragment must stay in the same order as the tab list, or the
 * icons and pages would not match.
 */
class TabPagerAdapter(activity: FragmentActivity, private val tabMode: Int) : FragmentStateAdapter(activity) {

    private val tabs = createTabs()

    fun getTab(position: Int) = tabs[position]

    // Position of the tab with the given id, or 0 when there is none
    fun indexOfTab(no: Int): Int {
        val position = tabs.indexOfFirst { it.id == no }
        // indexOfFirst gives -1 when no tab matches. For example, page_collage in the two-tab mode
        // gives -1, which becomes 0.
        return max(0, position)
    }

    private fun createTabs(): List<TabItem> {
        return if (tabMode > 1) {
            listOf(
                TabItem(R.id.page_poster, R.drawable.ic_tab_poster),
                TabItem(R.id.page_collage, R.drawable.ic_tab_collage),
                TabItem(R.id.page_splicing, R.drawable.ic_tab_splicing),
                TabItem(R.id.page_free, R.drawable.ic_tab_free)
            )
        } else {
            listOf(
                TabItem(R.id.page_poster, R.drawable.ic_tab_poster),
                TabItem(R.id.page_free, R.drawable.ic_tab_free)
            )
        }
    }

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        return if (tabMode > 1) {
            when (position) {
                1 -> CollageFragment()
                2 -> SplicingFragment()
                3 -> CollageEditorFragment()
                else -> LayoutConfig()
            }
        } else {
            when (position) {
                // In the two-tab mode, position 1 is the free tab, so it gets the same fragment as
                // position 3 in the four-tab mode.
                1 -> CollageEditorFragment()
                else -> LayoutConfig()
            }
        }
    }
}
