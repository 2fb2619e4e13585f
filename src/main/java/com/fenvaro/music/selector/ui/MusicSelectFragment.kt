/*
 * Shows two ViewPager2 pages, OnlineGroupFragment and GroupDetailFragment, under a tab bar. A
 * close button finishes the host activity, and a picker button adds StickerPickerFragment into the
 * activity's same container. The starting page comes from the default_index argument on first
 * creation and from saved state after recreation. setCurrentItem applies it once the pager and
 * tabs are built. AnalyticsHelper is paused whenever the picker opens or a page is selected.
 */
package com.fenvaro.music.selector.ui

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.music.playback.AnalyticsHelper
import databinding.FragmentMusicSelectBinding
import effect.online.ui.GroupDetailFragment
import app.music.online.OnlineGroupFragment
import app.sticker.ui3.StickerPickerFragment
import com.fenvaro.assemble.R
import app.util4.addFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

class MusicSelectFragment : Fragment() {

    private var _binding: FragmentMusicSelectBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it while _binding is null throws.
     */
    private val binding get() = _binding!!
    /**
     * The pages handed to the adapter, rebuilt on each setupViewPager call.
     */
    private val fragments = mutableListOf<Fragment>()
    private var defaultIndex = 0

    companion object {
        fun newInstance(tabIndex: Int): MusicSelectFragment {
            val fragment = MusicSelectFragment()
            val bundle = Bundle()
            bundle.putInt("default_index", tabIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved index is used instead of the arguments. A missing value falls
        // back to 0.
        if (savedInstanceState == null) {
            defaultIndex = arguments?.getInt("default_index", 0) ?: 0
        } else {
            defaultIndex = savedInstanceState.getInt("default_index", 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("default_index", defaultIndex)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMusicSelectBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener {
            activity?.finish()
        }
        binding.btnPicker.setOnClickListener {
            AnalyticsHelper.pause()
            activity?.let {
                it.addFragment(
                    StickerPickerFragment.create(),
                    R.id.fragmentContainer,
                    StickerPickerFragment::class.qualifiedName,
                    true
                )
            }
        }
        setupViewPager()
    }

    private fun setupViewPager() {
        // Clearing first stops a repeated view creation from appending duplicate pages.
        fragments.clear()
        fragments.add(OnlineGroupFragment.newInstance())
        fragments.add(GroupDetailFragment.newInstance())
        // The adapter serves the list by position, so position 0 pairs with the music tab title
        // and 1 with the effect title.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener())
        // With two pages, a limit of 2 keeps both pages alive once created.
        binding.viewPager.offscreenPageLimit = 2

        // Titles are looked up by pager position, so this array must keep the same length and
        // order as fragments.
        val tabList = arrayOf(
            R.string.music_tab_music,
            R.string.music_tab_effect,
        )

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.setText(tabList[position])
        }.attach()
        // false switches without a scroll animation. For example, index 1 opens directly on the
        // effect tab.
        binding.viewPager.setCurrentItem(defaultIndex, false)
    }

    /**
     * A static nested class with no fragment reference. It calls AnalyticsHelper.pause on each
     * page selection.
     */
    private class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            AnalyticsHelper.pause()
        }
    }

}
