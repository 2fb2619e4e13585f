/*
 * Builds a scrolling home list from one RecyclerView whose ConcatAdapter stacks a history header,
 * an enhance row and the category list, each sending its clicks to the history, detail or browse
 * screen. Category rows come from the view model's statusFlow, drop the host callback's excluded
 * keys, and go to the CategoryAdapter while the lifecycle is at least STARTED. The bottom margin
 * given to newInstance travels through the arguments bundle into onCreate and is then added to the
 * navigation-bar inset. Category clicks may show an interstitial ad first.
 */
package com.fenvaro.ai.images.feature.home

import adapter.CategoryAdapter
import adapter.EnhanceAdapter
import adapter.HistoryAdapter
import ads.AdsServiceProvider
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.FrameRecyclerBinding
import com.bumptech.glide.Glide
import com.fenvaro.ads.proxy.AdsService
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.feature.browse.AiImageBrowseActivity
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity
import app.injection.InjectableFragment
import app.injection.SyncViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import res.ResourceDimens

class ImageHomeFragment : InjectableFragment() {

    private lateinit var binding: FrameRecyclerBinding
    /**
     * Assigned in onViewCreated before observeExcludedCategories starts, because the collector
     * submits to it.
     */
    private lateinit var categoryAdapter: CategoryAdapter
    private val viewModel: SyncViewModel by viewModels()
    /**
     * Stays 0 unless the arguments carry "margin_bottom"; it is read by applyWindowInsets each
     * time insets arrive.
     */
    private var marginBottom: Int = 0

    @Inject
    lateinit var aiImageCallback: AiImageCallback
    /**
     * When this is null, category clicks open the browse screen with no ad.
     */
    private val adsService: AdsService? = AdsServiceProvider.getAdsService()

    companion object {
        private val TAG = ImageHomeFragment::class.java.canonicalName

        // Writes the same "margin_bottom" key that onCreate reads, so the two strings must stay
        // equal.
        fun newInstance(marginBottom: Int = 0): Fragment {
            val fragment = ImageHomeFragment()
            val bundle = Bundle()
            bundle.putInt("margin_bottom", marginBottom)
            fragment.arguments = bundle
            return fragment
        }

        fun getTag(): String? {
            return TAG
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null for an instance built with the bare constructor, which leaves
        // marginBottom at 0.
        arguments?.let { bundle ->
            marginBottom = bundle.getInt("margin_bottom", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { v, insets ->
            applyWindowInsets(v, insets)
        }

        val concatAdapter = ConcatAdapter()
        concatAdapter.addAdapter(HistoryAdapter { openHistory() })
        concatAdapter.addAdapter(
            EnhanceAdapter { enhanceType, resId -> openEnhanceDetail(enhanceType, resId) }
        )
        // cellCount gets 2 here, the count of adapters added so far (history and enhance), because
        // categoryAdapter is added only after it is built.
        categoryAdapter = CategoryAdapter(
            context = requireContext(),
            requestManager = Glide.with(this),
            resourcesUrl = aiImageCallback.resourcesUrl,
            cellCount = concatAdapter.adapters.size,
            onImageClick = { categoryId, image -> openCategoryImageDetail(categoryId, image) },
            onCategoryClick = { category -> onCategoryClicked(category) },
        )
        concatAdapter.addAdapter(categoryAdapter)

        val spaceHorizontal = resources.getDimensionPixelOffset(ResourceDimens.horizontalSpacing)
        val spaceFooter = resources.getDimensionPixelOffset(ResourceDimens.itemSpacing)
        // Item 0 is the history header, item 1 the enhance row; the rest are categories.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Positions are flat ConcatAdapter positions, so the 0 and 1 cases hold only while
                // the history and enhance adapters each supply exactly one item; NO_POSITION (-1)
                // falls to the else branch.
                val position = parent.getChildAdapterPosition(view)
                when (position) {
                    0 -> {
                        outRect.left = 0
                        outRect.top = 0
                        outRect.right = 0
                        // With spaceFooter 16 px and spaceHorizontal 12 px the header gets a 4 px
                        // gap below; if spaceHorizontal is larger, the offset goes negative and
                        // the enhance row moves up under the header.
                        outRect.bottom = spaceFooter - spaceHorizontal
                    }

                    1 -> {
                        outRect.left = spaceHorizontal
                        outRect.top = 0
                        outRect.right = spaceHorizontal
                        outRect.bottom = spaceFooter
                    }

                    else -> {
                        outRect.left = 0
                        outRect.top = 0
                        outRect.right = 0
                        outRect.bottom = spaceFooter
                    }
                }
            }
        })
        binding.recyclerView.adapter = concatAdapter

        // Must follow the categoryAdapter assignment above, since the collector calls submitList
        // on it.
        observeExcludedCategories()
    }

    /**
     * Top padding follows all system bars and bottom padding the navigation bar plus marginBottom. Returning
     * the insets unconsumed leaves them for other listeners.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // With a 48 px navigation bar and marginBottom 56 the list gets 104 px of bottom padding.
        view.setPadding(
            0, systemBars.top, 0, navigationInsets.bottom + marginBottom
        )
        return insets
    }

    private fun observeExcludedCategories() {
        // The coroutine is tied to the view's lifecycle scope, and flowWithLifecycle stops and
        // restarts collection below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            // Read once when the coroutine starts; later emissions reuse this value without
            // reading the property again.
            val excludedCategoryKeys = aiImageCallback.excludedCategoryKeys
            // Drops categories whose title key the host app excludes.
            flow {
                // Each emission is a whole list that is filtered and sent on; if every category is
                // excluded, an empty list is submitted.
                viewModel.statusFlow.collect {
                    emit(
                        it.filter { image ->
                            !excludedCategoryKeys.contains(image.category.titleKey)
                        }
                    )
                }
            }.flowWithLifecycle(lifecycle).collect { categoryAdapter.submitList(it) }
        }
    }

    private fun openHistory() {
        AiImageHistoryActivity.launch(requireContext())
    }

    /**
     * The title is resolved from resId now, so the detail screen receives text, not a resource id.
     */
    private fun openEnhanceDetail(enhanceType: EnhanceType, resId: Int) {
        AiImageDetailActivity.start(
            requireContext(),
            DetailEntryMode.Enhance(enhanceType, getString(resId))
        )
    }

    private fun openCategoryImageDetail(categoryId: Long, image: Image) {
        AiImageDetailActivity.start(
            requireContext(),
            DetailEntryMode.CategoryImage(
                categoryId = categoryId,
                imageId = image.id,
                title = image.localizedTitle,
            )
        )
    }

    private fun onCategoryClicked(category: Category) {
        // run yields Unit when adsService exists, so the elvis branch runs only for a null
        // service; if showInterstitialAds returns false the screen opens here, and if true the
        // launch is left to the lambda passed in.
        adsService?.run {
            if (!showInterstitialAds(requireActivity(), {
                    AiImageBrowseActivity.start(requireContext(), category.id)
                })
            ) {
                AiImageBrowseActivity.start(requireContext(), category.id)
            }
        } ?: AiImageBrowseActivity.start(requireContext(), category.id)
    }

}
