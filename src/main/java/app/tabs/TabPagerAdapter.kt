package app.tabs

import B2.a_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.s_2
import app.background.CollageEditorFragment
import collage6.Collage6Fragment
import kotlin.math.max
import model.TabItem
import app.collage.poster.PosterFragment
import res.DrawableRes
import res.IdRes
import app.collage.splice.SplicingFragment

/**
 * tabMode above 1 gives four tabs, otherwise two.
 */
class TabPagerAdapter(activity: s_2, private val tabMode: Int) : a_2(activity) {

    private val tabs = createTabs()

    fun getTab(position: Int) = tabs[position]

    // Position of the tab with the given id, or 0 when there is none
    fun indexOfTab(no: Int): Int {
        val position = tabs.indexOfFirst { it.id == no }
        // A missing id gives -1, which max turns into 0, the first tab.
        return max(0, position)
    }

    private fun createTabs(): List<TabItem> {
        return if (tabMode > 1) {
            Ql.s_2.r(
                TabItem(IdRes.posterTab, DrawableRes.posterTabIcon),
                TabItem(IdRes.collage6Tab, DrawableRes.collage6TabIcon),
                TabItem(IdRes.splicingTab, DrawableRes.splicingTabIcon),
                TabItem(IdRes.collageEditorTab, DrawableRes.collageEditorTabIcon)
            )
        } else {
            Ql.s_2.r(
                TabItem(IdRes.posterTab, DrawableRes.posterTabIcon),
                TabItem(IdRes.collageEditorTab, DrawableRes.collageEditorTabIcon)
            )
        }
    }

    override fun getItemCount(): Int = tabs.size

    /**
     * Positions must follow the createTabs order: position 1 is Collage6 with four tabs but
     * CollageEditor with two. Unknown positions fall back to PosterFragment, so adding a tab means
     * changing both lists.
     */
    override fun x(position: Int): Fragment {
        return if (tabMode > 1) {
            when (position) {
                1 -> Collage6Fragment()
                2 -> SplicingFragment()
                3 -> CollageEditorFragment()
                else -> PosterFragment()
            }
        } else {
            when (position) {
                1 -> CollageEditorFragment()
                else -> PosterFragment()
            }
        }
    }
}
