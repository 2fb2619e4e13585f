/*
 * Builds a screen with a horizontal strip of groups, fed by the activity-scoped OnlineViewModel,
 * above a tabbed pager. The tabs and pager stay hidden behind a loading view until the first
 * non-empty success state arrives. Tabs come from tabTitleIds, with tabDurations giving a value
 * for each music tab, and tapping a group opens MusicGroupFragment for it.
 */
package app.music.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.music.playback.AnalyticsHelper
import app.music.R
import app.music.databinding.FragmentOnlineBinding
import app.picker.MediaPickerActivityFragment
import util.DensityUtils
import app.util4.replaceFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class OnlineGroupFragment : Fragment() {
    companion object Factory {
        fun newInstance(): OnlineGroupFragment {
            return OnlineGroupFragment().apply { arguments = Bundle() }
        }

        /**
         * TabLayoutMediator calls this for each tab; a position outside titles leaves that tab
         * without text.
         */
        private fun configureTab(titles: List<String>, tab: TabLayout.Tab, position: Int) {
            if (position >= 0 && position < titles.size) {
                tab.text = titles[position]
            }
        }
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView; binding throws if it is
     * read while this is null.
     */
    private var _binding: FragmentOnlineBinding? = null
    private val binding: FragmentOnlineBinding
        get() = _binding!!
    /**
     * activityViewModels ties this OnlineViewModel to the host activity, so its state survives
     * this fragment's view being recreated.
     */
    private val viewModel: OnlineViewModel by activityViewModels()
    private lateinit var groupsAdapter: OnlineGroupAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private val tabTitleIds = listOf(
        R.string.hot,
        R.string.royalty_free,
        R.string.ringtone,
        R.string.film,
        R.string.audiobook
    )
    /**
     * One entry for each tab except the last. The loop reads this only for i below
     * tabTitleIds.size - 1, so it needs at least four entries for the five titles.
     */
    private val tabDurations: List<Long> = listOf(
        -300L,
        -400L,
        -100L,
        -200L
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOnlineBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // INVISIBLE rather than GONE keeps the tabs and pager laid out while only the loading
            // view shows.
            tabContainer.visibility = View.INVISIBLE
            pagerContainer.visibility = View.INVISIBLE
            loadingView.visibility = View.VISIBLE

            // A new view needs its own manager: one still attached to the old list cannot be reused.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            musicOnlineRvGroups.layoutManager = layoutManager
            groupsAdapter = OnlineGroupAdapter(this@OnlineGroupFragment::onItemClick)
            musicOnlineRvGroups.addItemDecoration(
                GridSpacingDecoration(
                    dp2px(14),
                    dp2px(10),
                    dp2px(18)
                )
            )
            musicOnlineRvGroups.adapter = groupsAdapter
            musicOnlineRvGroups.setHasFixedSize(true)
            progressIndicator.attach(musicOnlineRvGroups)
        }

        viewModel.loadGroups()
        lifecycleScope.launch {
            // Collection starts when the view lifecycle reaches CREATED and is cancelled when the
            // view is destroyed, so a recreated view gets a fresh collector.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.uiState().collect { state ->
                    when (state) {
                        is UiState.Loading -> {}
                        is UiState.Error -> {}
                        is UiState.Success -> {
                            // An empty success still submits the list but leaves the loading view
                            // showing.
                            state.groups.let { groups ->
                                if (state.groups.isNotEmpty()) {
                                    binding.tabContainer.visibility = View.VISIBLE
                                    binding.pagerContainer.visibility = View.VISIBLE
                                    binding.loadingView.visibility = View.GONE
                                }
                                groupsAdapter.submitList(groups)

                            }

                        }

                    }
                }
            }
        }
        // Fragments are built up front and handed out by position, so createFragment returns these
        // same instances; for example the ringtone tab, index 2, is created with -100L.
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        for (i in tabTitleIds.indices) {
            val title = getString(tabTitleIds[i])
            titles.add(title)
            // The final title gets the media picker; every earlier title gets an OnlineMusicFragment with
            // its matching duration.
            if (i == tabTitleIds.size - 1) {
                fragments.add(MediaPickerActivityFragment.create())
            } else fragments.add(OnlineMusicFragment.newInstance(title, tabDurations[i]))
        }
        // Keeps one page on each side of the current page alive.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(titles, tab, position)
        }.attach()
        // Every page selection is reported through AnalyticsHelper.onPageChanged.
        binding.viewPager.registerOnPageChangeCallback(TabPageChangeCallback())
        binding.viewPager.setCurrentItem(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept, since the fragment can
        // outlive its view.
        _binding = null
    }

    private fun dp2px(dpValue: Int): Int =
        DensityUtils.dpToPx(requireContext(), dpValue)

    private fun onItemClick(view: View) {
        AnalyticsHelper.onPageChanged()
        // The tag holds the row's adapter position, set by OnlineGroupViewHolder.onClick just
        // before this runs, and it indexes the list last submitted.
        val position = view.tag as Int
        val group = groupsAdapter.currentList[position]
        // When the fragment has no activity, the click does nothing.
        activity?.let { theActivity ->
            theActivity.replaceFragment(
                MusicGroupFragment.newInstance(group),
                R.id.fragmentContainer,
                MusicGroupFragment::class.simpleName,
                true
            )
        }
    }

    class TabPageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            AnalyticsHelper.onPageChanged()
        }
    }
}
