/*
 * Shows four child pages in a ViewPager2 with matching tabs and a search box. Every text edit, and
 * each page change after a delay, sends the box's text to the child on the selected page. Each
 * child type has its own search method. The child references live in fields: they are set in
 * onCreate and replaced whenever the pager creates a page. The binding exists only between
 * onCreateView and onDestroyView, so delayed work reaches it through the nullable field.
 */
package app.sticker.ui3

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.music.playback.AnalyticsHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.music.list.SearchFragment
import app.music.list.SearchFragment2
import app.music.online.OnlineMusicFragment
import app.util4.hideKeyboard
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentSearchBinding
import effect.online.ui.EffectFragment
import com.fenvaro.assemble.R

/**
 * 온라인 / 로컬 / 추가 / 효과 탭을 한 화면에 배치하고 검색어를 현재 탭에 전달하는 Fragment.
 */
class StickerPickerFragment : Fragment(), SearchableFragment {

    /**
     * Null outside the view's lifetime, when requireBinding would throw.
     */
    private var binding: FragmentSearchBinding? = null
    private val requireBinding get() = binding!!

    /**
     * The order matches page positions 0 to 3 in createFragment and applySearch; adding a tab
     * means changing all three together.
     */
    private val titleResIds = listOf(
        R.string.music_tab_library,
        R.string.music_tab_local,
        R.string.music_tab_extra,
        R.string.music_tab_effect,
    )

    /**
     * Assigned in onCreate, before any view callback can read them.
     */
    private lateinit var libraryFragment: OnlineMusicFragment
    private lateinit var localFragment: SearchFragment2
    private lateinit var extraFragment: SearchFragment
    private lateinit var effectFragment: EffectFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Child fragments are taken from restored pages or built here, and replaced whenever the
        // pager creates a page, so applySearch reaches the pages shown.
        libraryFragment = childFragmentManager.findFragmentByTag("f0") as? OnlineMusicFragment
            ?: OnlineMusicFragment.newInstance(
            getString(titleResIds[0]),
            -700L
        )
        localFragment = childFragmentManager.findFragmentByTag("f1") as? SearchFragment2
            ?: SearchFragment2.newInstance(true)
        extraFragment = childFragmentManager.findFragmentByTag("f2") as? SearchFragment
            ?: SearchFragment.newInstance(true)
        effectFragment = childFragmentManager.findFragmentByTag("f3") as? EffectFragment
            ?: EffectFragment.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // AnalyticsHelper is stopped here and again on every page change.
        AnalyticsHelper.stop()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.btnBack.setOnClickListener { onBackClicked() }
        // Only the size of this list is used, as the item count of 4; createFragment builds new
        // instances instead of returning these entries.
        val fragments: MutableList<Fragment> = mutableListOf()
        val titles = mutableListOf<String>()

        for (index in titleResIds.indices) {
            titles.add(getString(titleResIds[index]))
        }

        fragments.add(libraryFragment)
        fragments.add(localFragment)
        fragments.add(extraFragment)
        fragments.add(effectFragment)
        // Keeps one page on each side of the current page created.
        requireBinding.viewPager.offscreenPageLimit = 1
        requireBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = when (position) {
                // Each created page overwrites its field, so a search reaches the instance the
                // pager shows.
                0 -> OnlineMusicFragment.newInstance(titles[0], -700L).also { libraryFragment = it }
                1 -> SearchFragment2.newInstance(true).also { localFragment = it }
                2 -> SearchFragment.newInstance(true).also { extraFragment = it }
                else -> EffectFragment.create().also { effectFragment = it }
            }
        }
        TabLayoutMediator(
            requireBinding.tabLayout,
            requireBinding.viewPager
        ) { tab, position -> setTabText(titles, tab, position) }.attach()
        requireBinding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit sends the whole current text to the current tab, once per change.
            override fun afterTextChanged(s: Editable?) {
                s?.let { dispatchSearch(it.toString()) }
            }

        })
        requireBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // After a swipe, the keyboard is hidden and the search text is sent again, so the
            // newly selected tab gets the same filter.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                dismissKeyboard()
                AnalyticsHelper.stop()
                // Text is read when the delay ends, so edits made during the delay are not
                // overwritten.
                requireBinding.viewPager.postDelayed({
                    // Skipped if the view was destroyed during the 500 ms delay.
                    binding?.let { dispatchSearch(it.edtSearch.text.toString()) }
                }, 500)
            }
        })
    }

    override fun dismissKeyboard() {
        hideKeyboard(requireBinding.edtSearch)
    }

    private fun onBackClicked() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun dispatchSearch(keyword: String) {
        applySearch(keyword)
    }

    private fun applySearch(keyword: String) {
        // A delayed search may run after the view has been destroyed
        val currentItem = binding?.viewPager?.currentItem ?: return
        // Page 0 uses renameGroup and the other pages use onSearchTextChanged; any other position
        // does nothing.
        when (currentItem) {
            0 -> libraryFragment.renameGroup(keyword)
            1 -> localFragment.onSearchTextChanged(keyword)
            2 -> extraFragment.onSearchTextChanged(keyword)
            3 -> effectFragment.onSearchTextChanged(keyword)
        }
    }

    private fun setTabText(list: MutableList<String>, tab: TabLayout.Tab, i: Int) {
        // A position without a title leaves that tab unlabelled.
        if (i in list.indices) {
            tab.setText(list[i])
        }
    }

    companion object {

        fun create() = StickerPickerFragment()
    }
}
