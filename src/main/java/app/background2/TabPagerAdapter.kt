/*
 * Supplies three ViewPager2 pages (blur, gradient and color picker), with tab titles resolved from
 * string resources once at construction. The page count follows the size of titles, so adding a
 * title needs a matching branch in createFragment.
 */
package app.background2

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.blur.BlurFragment
import app.blur.ColorPickerFragment
import app.blur.GradientFragment
import app.collage.di.IconRes

class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val titles = listOf(
        fragment.getString(IconRes.blur),
        fragment.getString(IconRes.gradient),
        fragment.getString(IconRes.color)
    )

    /**
     * Throws for positions outside titles.
     */
    fun getTitle(position: Int) = titles[position]

    override fun getItemCount(): Int = titles.size

    override fun createFragment(position: Int): Fragment {
        // Positions 1 and 2 map to gradient and color picker; 0 and any other value fall through
        // to blur.
        return when (position) {
            1 -> GradientFragment.newInstance()
            2 -> ColorPickerFragment.newInstance()
            else -> BlurFragment.newInstance()
        }
    }
}
