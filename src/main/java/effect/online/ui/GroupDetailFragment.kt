/*
 * Shows the effect groups as tabs over a ViewPager2. It watches the activity-scoped
 * EffectViewModel. The first Loaded state with a non-empty group list, and every such state after
 * it, rebuilds the pager with one EffectGroupFragment per group, linked to the TabLayout by a
 * TabLayoutMediator. Each tab then gets a Glide-loaded icon and a fixed square size. Page changes
 * notify AnalyticsHelper. The binding, mediator and page callback belong to the view and are
 * released in onDestroyView.
 */
package effect.online.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentEffectOnlineBinding
import java.util.ArrayList
import kotlinx.coroutines.launch
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.music.playback.AnalyticsHelper
import util.DensityUtils

class GroupDetailFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentEffectOnlineBinding? = null
    /**
     * Kept so that a later submitGroups can unregister the previous callback.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Kept so that a later submitGroups, or onDestroyView, can detach the previous mediator.
     */
    private var tabMediator: TabLayoutMediator? = null
    private val viewModel: EffectViewModel by activityViewModels()

    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = FragmentEffectOnlineBinding.inflate(inflater, container, false).also { _binding = it }.root

    /**
     * The mediator is detached and the references dropped before super, and the binding is cleared
     * only after super returns.
     */
    override fun onDestroyView() {
        tabMediator?.detach()
        tabMediator = null
        pageCallback = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content stays hidden behind the loading view until a non-empty Loaded state arrives.
        binding.contentLayout.visibility = View.INVISIBLE
        binding.loadingView.visibility = View.VISIBLE

        lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled when
            // that view is destroyed, so the binding is not used after onDestroyView.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    when (state) {
                        is Loaded -> if (state.groups.isNotEmpty()) {
                            binding.apply {
                                contentLayout.visibility = View.VISIBLE
                                loadingView.visibility = View.GONE
                            }
                            submitGroups(state.groups)
                        }
                        else -> {}
                    }
                }
            }
        }

        // Called after collection has been launched, so states produced by this load reach the
        // collector.
        viewModel.load()
    }

    private fun submitGroups(groups: List<EffectOnlineGroup>) {
        val tabTitles = ArrayList<String>()
        val fragmentList = ArrayList<Fragment>()

        for (group in groups) {
            tabTitles.add(group.name)
            // The fragments are built up front and held in the list, and createFragment hands back
            // these same instances.
            fragmentList.add(EffectGroupFragment.newInstance(group))
        }
        // Keeps one page on each side of the current page alive.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragmentList.size
            override fun createFragment(position: Int): Fragment = fragmentList[position]
        }
        // The old callback is removed before the new one is added, so each page change notifies
        // AnalyticsHelper once.
        pageCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AnalyticsHelper.onPageChanged()
            }
        }.also { binding.viewPager.registerOnPageChangeCallback(it) }
        tabMediator?.detach()
        // attach fills the TabLayout from the adapter right away, so the tabCount read below
        // matches the number of groups, and tab i matches groups[i].
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> bindTabTitle(tabTitles, tab, position) }.also { it.attach() }

        // Each tab shows the group's icon at a fixed size
        for (i in 0 until binding.tabLayout.tabCount) {
            // A missing tab is skipped.
            val tab = binding.tabLayout.getTabAt(i) ?: continue
            // The icon URL is the media base from backend.media.example, plus
            // "/audio_effect/Icons/", plus the group's icon.
            Glide.with(this).asDrawable()
                .load(System.getProperty("backend.media.example", "https://media.example") + "/audio_effect/Icons/" + groups[i].icon)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setIcon(resource, transition)
                    }

                    // Nothing is released here; the tab keeps whatever icon it was last given.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    private fun setIcon(resource: Drawable, transition: Transition<in Drawable>?) {
                        // mutate gives the tab a drawable that does not share state with other
                        // uses of the same cached image.
                        val drawable: Drawable = resource.mutate()
                        tab.setIcon(drawable)
                    }
                })

            // 94dp is converted to pixels and used for both width and height, so every tab is a
            // square of equal size.
            val equalTabWidth = DensityUtils.dpToPx(requireContext(), 94)
            val lp = tab.view.layoutParams as LinearLayout.LayoutParams
            lp.width = equalTabWidth
            lp.height = equalTabWidth
            lp.gravity = Gravity.CENTER

            // The first tab gets a 14dp start margin, and every tab gets a 15dp end margin. With
            // three tabs, for example, the row runs 14 + 94 + 15 + 94 + 15 + 94 + 15 dp.
            if (i == 0) {
                lp.marginStart = DensityUtils.dpToPx(requireContext(), 14)
                lp.marginEnd = DensityUtils.dpToPx(requireContext(), 15)
            } else {
                lp.marginEnd = DensityUtils.dpToPx(requireContext(), 15)
            }

            tab.view.layoutParams = lp
        }
        // Every rebuild returns the pager to the first group.
        binding.viewPager.currentItem = 0
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; it reads nothing from it.
         */
        fun newInstance(): GroupDetailFragment = GroupDetailFragment().apply { arguments = Bundle() }
    }

    private fun bindTabTitle(tabTitles: List<String>, tab: TabLayout.Tab, position: Int) {
        // A position outside tabTitles leaves the tab without text instead of throwing.
        if (position >= 0 && position < tabTitles.size) tab.setText(tabTitles[position])
    }
}
