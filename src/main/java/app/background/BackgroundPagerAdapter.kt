/*
 * Supplies the three pages of the background panel to a pager, with titles read from string
 * resources once, at construction.
 */
package app.background

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.res.FilterType

class BackgroundPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val titles = listOf(
        fragment.getString(FilterType.blurTitle),
        fragment.getString(FilterType.gradientTitle),
        fragment.getString(FilterType.colorTitle)
    )

    fun getTitle(position: Int): String {
        return titles[position]
    }

    override fun getItemCount(): Int = titles.size

    /**
     * Pages follow the order of the titles; any position past 2 falls back to the blur page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> BlurBackgroundFragment()
        1 -> BackgroundFragment()
        2 -> ColorPickerFragment()
        else -> BlurBackgroundFragment()
    }
}
