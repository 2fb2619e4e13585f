/*
 * Supplies ViewPager2 with three tab pages and their titles. The titles are read from string
 * resources when the adapter is built. Their count fixes how many pages there are.
 */
package app.collage7

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.collage6.AdjustFragment
import app.collage6.CollageFragment
import app.collage6.DefaultTabFragment
import res.Strings

class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val tabTitles: List<String> = listOf(
        fragment.getString(Strings.defaultTabTitle),
        fragment.getString(Strings.collageTabTitle),
        fragment.getString(Strings.adjustTabTitle),
    )

    override fun getItemCount(): Int = tabTitles.size

    /**
     * Position 1 creates the collage page and position 2 the adjust page. Position 0, and any
     * other value, creates the default page. A new fragment is returned on every call.
     */
    override fun createFragment(position: Int): Fragment =
        when (position) {
            1 -> {
                CollageFragment()
            }
            2 -> {
                AdjustFragment()
            }
            else -> {
                DefaultTabFragment()
            }
        }

    /**
     * Positions outside 0 to 2 throw an index error.
     */
    fun getTitle(position: Int) : String {
        return tabTitles[position]
    }

}
