/*
 * Hosts a two-page ViewPager2: the first page is ChildFragment for all media and the second is
 * GalleryFragment. Selection actions are forwarded to the first page. The host's TabSetupCallback
 * is told once the pager exists, whichever comes first, the callback or the view.
 */
package fenvaro.gallery.ui.base.libs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import child.ChildFragment
import fragment.GalleryFragment
import gallery.R

/** The gallery home's two pages: all photos and videos (0) and the albums (1). */
class HomeFragment : Fragment() {
    private var tabSetupCallback: TabSetupCallback? = null
    private var viewPager: ViewPager2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager2>(R.id.home_pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            // The "" passed to the first page is the key for all media.
            override fun createFragment(position: Int): Fragment =
                if (position == 0) ChildFragment.newInstance("") else GalleryFragment()
        }
        viewPager = pager
        // A callback set before the view existed is told now.
        tabSetupCallback?.onViewPagerReady()
    }

    fun setTabSetupCallback(callback: TabSetupCallback) {
        tabSetupCallback = callback
        // A callback set after the view exists is told at once, so it fires in either order.
        if (viewPager != null) callback.onViewPagerReady()
    }

    /**
     * Throws if called before onViewCreated has set the pager.
     */
    fun getViewPager(): ViewPager2 = viewPager!!

    /** The photos page, once the pager has made it. */
    private fun mediaPage(): ChildFragment? = childFragmentManager.findFragmentByTag("f0") as? ChildFragment

    fun selectAll() {
        mediaPage()?.selectAll()
    }

    fun deselectAll() {
        mediaPage()?.deselectAll()
    }

    fun exitSelectMode() {
        mediaPage()?.exitSelectMode()
    }

    /** Back leaves select mode first; true when it did. */
    fun handleBackPressed(): Boolean {
        // Without the photos page, back is not handled here.
        val page = mediaPage() ?: return false
        if (!page.isSelectMode()) return false
        page.exitSelectMode()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): HomeFragment = HomeFragment().apply { arguments = args }
    }
}
