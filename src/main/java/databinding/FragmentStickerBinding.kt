/*
 * Inflates fragment_sticker and resolves its tabs, pager and two shop views once, in the private
 * constructor. The companion's inflate is the only entry point and adds the view to parent only
 * when attach is true and parent is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import res.R

/** Binding of layout fragment_sticker: the sticker panel's group tabs, pages and shop buttons. */
class FragmentStickerBinding private constructor(val root: View) {
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    val stickerShop: View = root.findViewById(R.id.sticker_shop)
    val stickerOpenShop: View = root.findViewById(R.id.sticker_open_shop)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentStickerBinding(inflater.inflate(R.layout.fragment_sticker, parent, false).also { if (attach) parent?.addView(it) })
    }
}
