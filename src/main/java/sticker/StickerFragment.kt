/*
 * Fills a tab pager from the categories flow of the parent fragment's LookViewModel, putting three
 * local tabs before the remote ones each time the flow emits. Pages are keyed by a hash of the
 * category name so they survive list updates, and the loading view is hidden after an emission
 * arrives.
 */
package sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.beauty3.LookViewModel
import app.callback.StringResources
import com.fenvaro.camera.makeup.commonui.data.StickerIntent
import com.fenvaro.camera.makeup.domain.data.StickerCategory
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentStickerTabBinding
import kotlinx.coroutines.launch

/**
 * The makeup editor's sticker panel: the tabs "my", "hot", "latest" and the catalogue's categories, each a
 * grid page ([StickerPageFragment]) over the editor's [LookViewModel]; opens on "hot". [StickerIntent] names
 * the sticker to open with.
 */
class StickerFragment() : Fragment() {
    /**
     * The intent goes into arguments so it is restored with the fragment; the no-arg constructor
     * stays for recreation.
     */
    constructor(intent: StickerIntent) : this() {
        arguments = Bundle().apply { putParcelable(ARG_INTENT, intent) }
    }

    private lateinit var binding: FragmentStickerTabBinding
    /**
     * Scoped to the parent fragment, so this panel uses the parent's view model instance.
     */
    private val lookViewModel: LookViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var categories: List<StickerCategory> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentStickerTabBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clearButton.isVisible = false
        val pages = object : FragmentStateAdapter(this) {
            override fun getItemCount() = categories.size
            override fun createFragment(position: Int): Fragment = StickerPageFragment(categories[position])
            // Stable ids from the name's hash let the adapter keep existing pages across
            // notifyDataSetChanged. containsItem must use the same hash, and two names with one
            // hash would share an id.
            override fun getItemId(position: Int): Long = categories[position].name.hashCode().toLong()
            override fun containsItem(itemId: Long): Boolean = categories.any { it.name.hashCode().toLong() == itemId }
        }
        binding.viewPager.adapter = pages
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            // A synced category shows its name in the app language, as the camera's panel does.
            tab.text = categories[position].let { it.label?.takeIf { l -> l.isNotEmpty() } ?: it.title }
        }.attach()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                lookViewModel.stickerCategories().collect { remote ->
                    val first = categories.isEmpty()
                    // The local tabs are rebuilt on every emission, so remote categories always
                    // start at position 3.
                    categories = listOf(
                        StickerCategory("my", getString(StringResources.stickerCategoryMy), -1, -1),
                        StickerCategory("hot", getString(StringResources.stickerCategoryHot), -1, -1),
                        StickerCategory("latest", getString(StringResources.stickerCategoryLatest), -1, -1),
                    ) + remote
                    pages.notifyDataSetChanged()
                    // Opens on "hot" once; later emissions leave the user's tab alone.
                    if (first) binding.viewPager.setCurrentItem(1, false)
                    binding.loadingView.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                }
            }
        }
    }

    private companion object {
        const val ARG_INTENT = "arg_sticker_intent"
    }
}
