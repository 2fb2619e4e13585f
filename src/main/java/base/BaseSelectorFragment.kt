package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import fenvaro.gallery.selector.SelectorOption
import resources.R

/** A selector page: title, tabs, a pager of lists and a banner slot; options under "selector_options". */
abstract class BaseSelectorFragment : Fragment() {
    class Binding(val root: View) {
        val rootLayout: ConstraintLayout = root as ConstraintLayout
        val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
        val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
        val adContainer: ViewGroup = root.findViewById(R.id.ad_container)
    }

    private var binding: Binding? = null

    fun binding(): Binding = binding!!

    fun selectorOption(): SelectorOption? =
        arguments?.let { BundleCompat.getParcelable(it, "selector_options", SelectorOption::class.java) }

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Binding(inflater.inflate(R.layout.fragment_selector, container, false)).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
