/*
 * Shows one online music group as a title, a back button and a tab strip over a ViewPager2, with
 * one page per title. onCreate restores the group from saved state or arguments. onViewCreated
 * sets the header, asks the activity-scoped OnlineViewModel to load songs for the group id, and
 * collects its state so each Success replaces titles and rebuilds the tabs through setupTabs. The
 * back callback calls AnalyticsHelper.stop and resets the group id to -1 when the playing group is
 * this one, then disables itself and re-dispatches back.
 */
package app.music.online

import app.music.playback.AnalyticsHelper
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.music.selector.data.MusicOnlineGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentGroupDetailBinding
import util.DensityUtils
import kotlinx.coroutines.launch
import com.fenvaro.assemble.R

class MusicGroupFragment : Fragment() {

    /**
     * Null until onCreate reads it; while it stays null, no tabs are built, no header is set and
     * no songs are loaded.
     */
    private var musicGroup: MusicOnlineGroup? = null
    private var _binding: FragmentGroupDetailBinding? = null
    /**
     * Scoped to the activity, so fragments of the same activity share this instance and its songs
     * flow.
     */
    private val viewModel: OnlineViewModel by activityViewModels()
    /**
     * Kept in step with titles: setupTabs refills it with one OnlineMusicFragment per title, and
     * the pager adapter reads it by position.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            musicGroup?.let {
                if (AnalyticsHelper.getPlayingGroupId() == it.id) {
                    AnalyticsHelper.stop()
                    AnalyticsHelper.setGroupId(-1)
                }
            }
            // Disabled before re-dispatching so this callback does not catch the same back press
            // again and the dispatcher moves on to the next handler.
            isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGroupDetailBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentGroupDetailBinding get() = _binding!!

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun setupTabs() {
        musicGroup?.let { group ->
            fragments.clear()
            // Each title becomes one page built from that title and the group id.
            titles.forEach { name ->
                fragments.add(OnlineMusicFragment.newInstance(name, group.id))
            }

            binding.viewPager.apply {
                offscreenPageLimit = 1
                // The adapter hands back the prebuilt instances from fragments rather than
                // creating a new one per position.
                adapter = object : FragmentStateAdapter(this@MusicGroupFragment) {
                    override fun getItemCount(): Int = fragments.size
                    override fun createFragment(position: Int): Fragment = fragments[position]
                }
            }

            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let { it.view.setBackgroundResource(R.drawable.music_tab_selected) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let { it.view.setBackgroundResource(R.drawable.music_tab_unselected) }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            // attach builds one tab per adapter item and calls configureTab for each, so tabCount
            // below equals fragments.size.
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()

            // Tabs exist only after attach, so sizing and backgrounds must follow it; every tab is
            // 30 dp high with a 10 dp end margin, and the first also gets a 13 dp start margin and
            // the selected background.
            val tabCount = binding.tabLayout.tabCount
            for (i in 0 until tabCount) {
                binding.tabLayout.getTabAt(i)?.let { tab ->
                    val dp30 = DensityUtils.dpToPx(requireContext(), 30)
                    (tab.view.layoutParams as LinearLayout.LayoutParams).apply {
                        height = dp30
                        gravity = Gravity.CENTER
                        when (i) {
                            0 -> {
                                marginStart = DensityUtils.dpToPx(requireContext(), 13)
                                marginEnd = DensityUtils.dpToPx(requireContext(), 10)
                                tab.view.setBackgroundResource(R.drawable.music_tab_selected)
                            }

                            else -> {
                                marginEnd = DensityUtils.dpToPx(requireContext(), 10)
                                tab.view.setBackgroundResource(R.drawable.music_tab_unselected)
                            }
                        }
                    }.also { tab.view.layoutParams = it }
                }
            }
        }

        // Register page change callback
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AnalyticsHelper.onPageChanged()
            }
        })

        // Default tab = 0
        binding.viewPager.setCurrentItem(0)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Leaves a tab unnamed if the mediator asks for a position outside titles.
        if (position < 0 || position >= titles.size) return
        val title = titles[position]
        tab.text = title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so it is active only while the fragment is started
        // and is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence: returning early keeps the restored group from being
        // replaced by the one in arguments.
        if (savedInstanceState != null) {
            musicGroup = savedInstanceState.getParcelable(EXTRA_MUSIC_GROUP)
            return
        }

        arguments?.let {
            musicGroup = it.getParcelable(EXTRA_MUSIC_GROUP)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_MUSIC_GROUP, musicGroup)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The collector runs while the view lifecycle is at least CREATED, so it ends when the
        // view is destroyed and the next onViewCreated starts a new one.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.songs().collect { state ->
                    when (state) {
                        is SongsState.Success -> {
                            // Only Success states are handled; each replaces titles and rebuilds
                            // every page and tab.
                            titles.clear()
                            titles.addAll(state.titles)
                            setupTabs()
                        }
                    }
                }
            }
        }

        musicGroup?.let { group ->
            binding.title.text = group.name
            binding.backButton.setOnClickListener { onBackClicked(it) }
            viewModel.loadSongs(group.id)
        }
    }

    companion object {
        private const val EXTRA_MUSIC_GROUP = "key_music_group"

        /**
         * Passes the group through arguments so onCreate can read it back, including after
         * recreation.
         */
        fun newInstance(musicOnlineGroup: MusicOnlineGroup) = MusicGroupFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_MUSIC_GROUP, musicOnlineGroup) }
        }
    }
}
