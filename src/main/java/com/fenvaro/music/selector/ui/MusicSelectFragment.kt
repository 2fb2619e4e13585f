package com.fenvaro.music.selector.ui

import adapter.PageFragmentAdapter
import analytics.AnalyticsHelper
import databinding.FragmentMusicSelectBinding
import effect.online.ui.EffectGroupFragment2
import app.music.online.OnlineGroupFragment
import app.sticker.ui3.StickerPickerFragment
import res.ResourceIds
import res.ResourceIds2
import util.addFragment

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
     * Throws if read before onCreateView sets _binding.
     */
    private val binding get() = _binding!!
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
        // On first creation the arguments give the start tab. After recreation the saved value
        // takes precedence.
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
            // Analytics pauses before the picker is added over this page.
            AnalyticsHelper.pause()
            activity?.let {
                addFragment(
                    it,
                    StickerPickerFragment.newInstance(),
                    ResourceIds.fragmentContainer,
                    StickerPickerFragment::class.qualifiedName,
                    true
                )
            }
        }
        setupViewPager()
    }

    private fun setupViewPager() {
        // Cleared first so a recreated view does not append a second set of pages.
        fragments.clear()
        fragments.add(OnlineGroupFragment.factory.newInstance())
        fragments.add(EffectGroupFragment2.newInstance())
        // Page count and order come from fragments: 0 is online music, 1 is effects. tabList must
        // stay in the same order.
        binding.viewPager.adapter = object : PageFragmentAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        binding.viewPager.g(PageChangeListener())
        // With two pages, a limit of 2 keeps both alive while off screen.
        binding.viewPager.offscreenPageLimit = 2

        val tabList = arrayOf(
            ResourceIds2.musicTab,
            ResourceIds2.effectTab,
        )

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.v(tabList[position])
        }.a()
        // false skips the scroll animation when jumping to the start tab.
        binding.viewPager.setCurrentItem(defaultIndex, false)
    }

    private class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun c(position: Int) {
            super.c(position)
            AnalyticsHelper.pause()
        }
    }

}
