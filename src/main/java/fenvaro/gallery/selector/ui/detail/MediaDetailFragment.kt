/*
 * Shows the media items of one album in a swipeable full-screen pager that opens at a given item,
 * and lets the user select the item on screen. Its inputs come from the arguments bundle, or after
 * recreation from saved state under the same keys. The view is set up only when both the album key
 * and the start item are present. On first creation the enter shared-element transition is held
 * until the view model emits an item-ready event, or until the start item proves absent from the
 * album. View-model state drives the toolbar fade, drag callbacks hide the bars and fade the
 * background, and the exit callback maps the shared element to the page currently shown.
 */
package fenvaro.gallery.selector.ui.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.SharedElementCallback
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import databinding.DetailBinding
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaAlbum
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.widget.DismissFrameLayout
import viewmodel.DetailViewModel
import slideshow.SimpleTransitionListener
import slideshow.SlideshowAdapter
import kotlinx.coroutines.launch
import selection.SelectionListener
import selection.SelectionManager
import res.R

class MediaDetailFragment : Fragment(), View.OnClickListener, DismissFrameLayout.DismissListener {

    private var _binding: DetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so late callbacks must check
     * _binding first, as scrollToCurrentItem does.
     */
    private val binding get() = _binding!!
    private lateinit var slideshowAdapter: SlideshowAdapter

    /**
     * Both view models are scoped to the host activity, so their events and state are shared with
     * anything else in that activity that uses them.
     */
    private val viewModel: GallerySelectorDetailViewModel by activityViewModels()
    private val mediaViewModel: DetailViewModel by activityViewModels()

    private var albumKey: String? = null
    /**
     * Starts as the item passed in and is replaced in onPageSelected, so the exit shared-element
     * mapping and saved state follow the page on screen.
     */
    var currentItem: MediaItem? = null
        private set
    var typeFilters: Int = 0
        private set
    private var selectType: Int = 0
    private var options: SelectorOption? = null
    /**
     * Drag start and cancel only hide or re-show the bars while this flag is false.
     */
    private var toolbarHidden: Boolean = false
    /**
     * Set on the first drag-scale callback of a gesture so the bars are hidden once per gesture;
     * onCancel clears it.
     */
    private var dismissing: Boolean = false

    private var album: MediaAlbum? = null

    companion object {
        fun newInstance(arg: Bundle) = MediaDetailFragment().apply {
            arguments = arg
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments; the keys match those written in
        // onSaveInstanceState, and a missing int key reads as 0.
        if (savedInstanceState != null) {
            albumKey = savedInstanceState.getString("shared_media_album", null)
            currentItem = BundleCompat.getParcelable(savedInstanceState, "shared_media_item", MediaItem::class.java)
            typeFilters = savedInstanceState.getInt("type_filters")
            selectType = savedInstanceState.getInt("select_type")
            options = BundleCompat.getParcelable(savedInstanceState, "selector_options", SelectorOption::class.java)
        } else {
            arguments?.apply {
                albumKey = getString("shared_media_album", null)
                currentItem = BundleCompat.getParcelable(this, "shared_media_item", MediaItem::class.java)
                typeFilters = getInt("type_filters")
                selectType = getInt("select_type")
                options = BundleCompat.getParcelable(this, "selector_options", SelectorOption::class.java)
            }
        }
        // Registered on every creation, including recreation, because the exit callback sits on
        // the activity but reads this instance's pager and currentItem.
        setSharedElementCallback()
        if (currentItem != null) {
            if (savedInstanceState == null) {
                // 为了确保在共享元素过渡进入时不出现空白，因此手动延迟共享元素的进入过渡延迟，直到共享元素加载完成。
                activity?.supportPostponeEnterTransition()
                // The bars are shown only after the enter transition ends, so the toolbar fades in
                // once the shared element has arrived.
                activity?.window?.sharedElementEnterTransition?.addListener(object :
                    SimpleTransitionListener() {
                    override fun onTransitionEnd(transition: Transition?) {
                        viewModel.showSystemBars()
                    }
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an album key or start item nothing is collected, no adapter is set and no album
        // is loaded, leaving the page empty.
        if (albumKey != null && currentItem != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                // repeatOnLifecycle cancels collection below STARTED and restarts it on return, so
                // events are not handled while the fragment is stopped.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.events.collect { event ->
                        if (event is GallerySelectorDetailEvent.OnTransitionItemReady) {
                            // Releases the enter transition postponed in onCreate once the start
                            // page reports it is ready.
                            activity?.supportStartPostponedEnterTransition()
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.state.collect { state ->
                        when (state) {
                            is DetailState.HideSystemBars -> {
                                toolbarHidden = state.visible
                                // INVISIBLE is applied only when the fade ends so the fade stays
                                // visible; INVISIBLE rather than GONE keeps the toolbar's layout
                                // space.
                                binding.toolbar.animate()
                                    .alpha(0f)
                                    .setDuration(300)
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(anim: Animator) {
                                            super.onAnimationEnd(anim)
                                            binding.toolbar.visibility = View.INVISIBLE
                                        }
                                    })
                            }

                            is DetailState.ShowSystemBars -> {
                                // Visibility is restored at animation start, because a toolbar
                                // still INVISIBLE would hide the fade-in.
                                binding.toolbar.animate()
                                    .alpha(1f)
                                    .setDuration(300)
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationStart(anim: Animator) {
                                            super.onAnimationStart(anim)
                                            binding.toolbar.visibility = View.VISIBLE
                                        }
                                    })
                                toolbarHidden = false
                            }

                            DetailState.Idle -> Unit
                        }
                    }
                }
            }
            binding.apply {
                // Moves the toolbar below the status bar by setting its top margin to the
                // system-bar top inset; the insets are returned unchanged.
                ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    val flp = toolbar.layoutParams as FrameLayout.LayoutParams
                    flp.topMargin = systemBars.top
                    toolbar.layoutParams = flp
                    // Return CONSUMED if you don't want want the window insets to keep being
                    // passed down to descendant views.
                    insets
                }

                toolbar.setNavigationOnClickListener {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }

                slideshowAdapter = SlideshowAdapter(this@MediaDetailFragment, currentItem)
                // Keeps two pages on each side of the current one laid out, so a swipe to a
                // neighbour finds it already bound.
                viewPager.offscreenPageLimit = 2
                viewPager.adapter = slideshowAdapter
                viewPager.registerOnPageChangeCallback(pageChangeListener)

                selectButton.setOnClickListener(this@MediaDetailFragment)

                // selectMode 1 shows a running count; any other mode hides the count and uses the
                // single-select icon.
                options?.apply {
                    if (selectMode == 1) {
                        binding.selectedCountTitle.text =
                            getString(R.string.selected_count, SelectionManager.selectedCount().toString())
                    } else {
                        selectedCountTitle.visibility = View.GONE
                        selectButton.setImageResource(R.drawable.ic_single_select)
                    }
                }
            }
            // Items arrive in a callback; the adapter is filled first so the scroll that follows
            // finds the page to jump to.
            mediaViewModel.loadAlbum(albumKey!!, selectType) {
                album = it
                slideshowAdapter.setItems(album!!.items)
                scrollToCurrentItem(album!!.items)
            }

            // 指示当前选择数量
            SelectionManager.register(lifecycle, object : SelectionListener {
                override fun onSelected(item: Any) {
                    updateSelectedCount()
                }

                override fun onUnselected(item: Any) {
                    updateSelectedCount()
                }

                override fun onMoved(fromPos: Int, toPos: Int) {}
            })
        }
    }

    override fun onDragDistance(totalDistanceY: Float) {}

    override fun onDragScale(scale: Float) {
        // Paging is locked during the drag so vertical dragging does not also swipe pages;
        // onCancel unlocks it.
        binding.viewPager.isUserInputEnabled = false
        if (!dismissing) {
            dismissing = true
            if (!toolbarHidden) {
                viewModel.hideSystemBars(false)
            }
        }
        // The background fades as the scale grows, e.g. scale 0.25 gives alpha 0.75.
        binding.background.alpha = 1 - scale
    }

    override fun onDismiss() {
        // Dismissal is routed as a back press, so the normal return path, including the exit
        // shared-element callback, runs.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onCancel() {
        dismissing = false
        binding.viewPager.isUserInputEnabled = true
        if (!toolbarHidden) {
            viewModel.showSystemBars(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the keys onCreate reads, so recreation resumes at the page last shown
        // rather than the item first passed in.
        outState.putString("shared_media_album", albumKey)
        outState.putParcelable("shared_media_item", currentItem)
        outState.putParcelable("selector_options", options)
        outState.putInt("type_filters", typeFilters)
        outState.putInt("select_type", selectType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view hierarchy can be released; any later binding read throws.
        _binding = null
    }

    override fun onClick(v: View?) {
        v?.apply {
            if (id == R.id.select_button) {
                val item = getCurrentMediaItem()
                // 选择效果
                if (isSelected) {
                    isSelected = false
                    SelectionManager.deselect(item)
                    return
                }
                isSelected = true
                SelectionManager.select(item)
                options?.apply {
                    if (selectMode == 0) {
                        // selectMode 0 ends the activity right after one item is chosen.
                        activity?.finish()
                    }
                }
            }
        }
    }

    private fun getCurrentMediaItem(): MediaItem {
        // Throws if the adapter has no item at the pager position, for example before the album
        // has loaded.
        return slideshowAdapter.getItem(binding.viewPager.currentItem)!!
    }

    private fun setSharedElementCallback() {
        activity?.setExitSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?
            ) {
                // The default mapping is discarded, so if no matching view is found the return
                // transition has no shared element.
                sharedElements?.clear()
                names?.clear()
                if (slideshowAdapter.items.isNotEmpty() && currentItem != null && names != null && sharedElements != null) {
                    val model = currentItem!!
                    val viewPager = binding.viewPager
                    // 根据 Tag 获取当前显示幻灯片
                    // 覆盖共享元素为对应名称的 View
                    val newSharedElement =
                        viewPager.findViewWithTag<View>(model.key)
                    // A mapping is made only when the page view carries the item key as its tag
                    // and has a transition name.
                    val itemCurrentTransitionName = newSharedElement?.transitionName
                    if (newSharedElement != null && itemCurrentTransitionName != null) {
                        names.add(itemCurrentTransitionName)
                        sharedElements[itemCurrentTransitionName] = newSharedElement
                    }
                }
            }
        })
    }

    private fun updateSelectedCount() {
        binding.selectedCountTitle.text =
            getString(R.string.selected_count, SelectionManager.selectedCount().toString())
    }

    private fun scrollToCurrentItem(medias: List<MediaItem>) {
        currentItem?.apply {
            // The match uses MediaItem equality. An item missing from the album leaves the pager
            // on page 0 and starts the postponed enter transition, as no page will report ready.
            val scrollIndex = medias.indexOf(this)
            if (scrollIndex >= 0) {
                // The load callback may arrive after the view is gone, so the binding is checked
                // before scrolling.
                if (isAdded && _binding != null) {
                    // No smooth scroll, so the pager lands directly on the start item for the
                    // transition.
                    binding.viewPager.setCurrentItem(scrollIndex, false)
                }
            } else {
                activity?.supportStartPostponedEnterTransition()
            }
        }
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // These two overrides only delegate to the base class; onPageSelected is the one
                // with an effect.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                // Syncs the select button to the new page and moves currentItem, which the exit
                // mapping and saved state then use.
                val mediaItem = slideshowAdapter.getItem(position)!!
                val isSelected = SelectionManager.isSelected(mediaItem)
                binding.selectButton.isSelected = isSelected
                currentItem = mediaItem
            }
        }

}
