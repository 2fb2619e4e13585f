/*
 * Hosts the selector screen. It hides the tab strip and loosens the title's end constraint, then
 * fills the pager with one list page built from the selector option. It also shows a banner ad
 * when ads are not removed and tears the banner down with the view. The ad manager is fetched on
 * attach and read by both the setup and teardown paths.
 */
package fenvaro.gallery.selector.ui

import ads.AdManager
import ads.getAdProvider
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import base.BaseSelectorFragment
import fenvaro.gallery.selector.SelectorOption
import pages.SelectorListFragment
import resources.R

class SelectorFragment : BaseSelectorFragment() {

    companion object {

        /**
         * The option travels in the fragment arguments under "selector_options", so it is restored
         * when the framework recreates the fragment.
         */
        fun newInstance(selectorOption: SelectorOption): SelectorFragment {
            return SelectorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("selector_options", selectorOption)
                }
            }
        }
    }

    /**
     * 广告
     */
    private var adManager: AdManager? = null

    override fun initView() {
        binding().apply {
            tabLayout.visibility = View.GONE
            ConstraintSet().apply {
                clone(rootLayout)
                // Clearing only the END constraint lets the title size from its start anchor once
                // the tabs are gone.
                clear(R.id.title_view, ConstraintSet.END)
                applyTo(rootLayout)
            }
        }
    }

    override fun initData() {
        // With no option the pager gets no adapter and stays empty.
        selectorOption()?.let {
            val list = mutableListOf<Fragment>(
                SelectorListFragment.newInstance(it)
            )
            binding().viewPager.adapter = ResultsPagerAdapter(this, list)
        }
        // A null manager passes this check, but the safe call below then does nothing.
        if (adManager == null || !adManager!!.isAdsRemoved()) {
            activity?.let { adManager?.showBanner(it, binding().adContainer) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Until this runs, adManager is null and every banner call is skipped.
        adManager = getAdProvider()?.getAdManager()
    }

    override fun onDestroyView() {
        if (adManager == null || !adManager!!.isAdsRemoved()) {
            // Runs before super so the binding's ad container is still reachable.
            activity?.let { adManager?.destroyBanner(it, binding().adContainer) }
        }
        super.onDestroyView()
    }

    /**
     * Serves prebuilt fragment instances, so page count equals the list size, which is one here.
     */
    inner class ResultsPagerAdapter(
        fragment: Fragment, private val resFragments: MutableList<Fragment>,
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return resFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return resFragments[position]
        }
    }
}
