/*
 * Builds its layout in code: a tab strip on top and a ViewPager2 filling the rest. onViewCreated
 * finds both by child index and gives the pager a MakeupPagerAdapter. It titles each tab with its
 * item's name, or the key when the name is null, and passes every list the store's groups emit
 * into the adapter. The store comes from the parent fragment's scope, so it is the parent's own
 * instance.
 */
package tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.beauty3.FaceBeautyStore
import app.makeup.picker.NestedHostFragment
import app.makeup4.MakeupPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

/**
 * The makeup editor's Makeup tab: a tab per makeup class of the editor's store over a pager of the class
 * pickers (`MakeupSelectorFragment`), which share the editor's store through this host.
 */
class MakeupFragment : NestedHostFragment() {
    private val store: FaceBeautyStore by viewModels({ requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // 32dp in pixels; at density 3.0 the strip is 96px tall.
            addView(TabLayout(context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (32 * resources.displayMetrics.density).toInt()))
            // Height 0 with weight 1 gives the pager all the height the strip leaves.
            addView(ViewPager2(context).apply { id = View.generateViewId() }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Children are read by index, so onCreateView must keep adding the tabs first and the
        // pager second.
        val tabs = (view as ViewGroup).getChildAt(0) as TabLayout
        val pager = view.getChildAt(1) as ViewPager2
        val adapter = MakeupPagerAdapter(this)
        pager.adapter = adapter
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = adapter.getItem(position)?.let { it.name ?: it.key }
        }.attach()
        // Collecting in the view's lifecycle scope stops when the view is destroyed, so the
        // adapter is not fed after that.
        viewLifecycleOwner.lifecycleScope.launch {
            store.groups.collect { adapter.submitList(it) }
        }
    }
}
