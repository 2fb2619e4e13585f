/*
 * Base for the media detail screen. It keeps the list from the activity-scoped DetailViewModel in
 * a ViewPager2, tracks the current index and forwards page and drag events to hooks that
 * subclasses implement. Data flows from loadMediaList through the view model's LiveData into
 * initObservers, which rebuilds the adapter and restores the position by item id. A page change
 * then updates index, pushes the item back to the view model and calls onItemChanged. Because
 * detailItemFragment finds the page by index, index must be set before the page is looked up.
 */
package fenvaro.gallery.ui.base.detail

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import callback.PagerCallback
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout
import galleryui.R
import viewmodel.DetailViewModel

/**
 * The detail screen's pager: the media list of the opening page ("dir", relative to the storage
 * root, "" for all) paged from the tapped item ("key-media-item"); a tap toggles full screen, a
 * vertical drag dismisses the screen. Subclasses draw the bars and act on the current item.
 */
abstract class DetailBaseFragment : Fragment(), PagerCallback, DismissFrameLayout.DismissCallback {
    /**
     * Scoped to the activity, so the current item set here is shared with the activity and its
     * other fragments.
     */
    private val detailViewModel: DetailViewModel by activityViewModels()
    private lateinit var pager: ViewPager2
    private lateinit var titleLayout: View
    private lateinit var titleBackground: View
    private val items = mutableListOf<MediaItem>()
    private var adapter: DetailPagerAdapter? = null
    /**
     * Stays -1 until the first list arrives, so currentItem returns null and detailItemFragment
     * finds no page until then.
     */
    private var index = -1
    private var entry: MediaItem? = null
    private var pending: MediaItem? = null
    private val fullScreen = FullScreenHelper()

    /** Full screen hides the bars; toggled by a tap on the content. */
    inner class FullScreenHelper {
        var isFullScreen = false
            private set

        fun toggle() {
            isFullScreen = !isFullScreen
            // The bars change first; checkFullScreen then sees the new state.
            if (isFullScreen) hideControllers() else showControllers()
            checkFullScreen(isFullScreen)
        }
    }

    open fun inject() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tapped item, used to find the start position in the first loaded list.
        entry = arguments?.let { BundleCompat.getParcelable(it, KEY_MEDIA_ITEM, MediaItem::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.view_pager)
        titleLayout = view.findViewById(R.id.title_layout)
        titleBackground = view.findViewById(R.id.title_background)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Ignores positions outside the list, which a stale callback could send after the
                // list shrinks.
                if (position !in items.indices) return
                // Pauses the page being left; this must run while index still points to it.
                detailItemFragment()?.pauseIfPlaying()
                index = position
                detailViewModel.setCurrentItem(items[position])
                onItemChanged(items[position])
                // The page may not be attached yet; its media starts once it is.
                pager.post { if (isAdded && index == position) detailItemFragment()?.loadMedia() }
            }
        })
        // Views first, then observers, then the load, so the first list finds the pager and its
        // views ready.
        initView(view)
        initObservers()
        loadMediaList()
    }

    /** Fills the pager's list: the folder "dir" of the media store ("" for all). */
    open fun loadMediaList() {
        detailViewModel.loadMedia(arguments?.getString("dir") ?: "")
    }

    open fun initObservers() {
        detailViewModel.mediaListLiveData().observe(viewLifecycleOwner) { list ->
            val current = currentItem() ?: entry
            items.clear()
            items.addAll(list)
            // A new adapter on every emission; pages are rebuilt for the new list.
            adapter = DetailPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, items, this, this)
            pager.adapter = adapter
            // An empty list closes the screen, for example after its last item is deleted.
            if (items.isEmpty()) {
                activity?.finish()
                return@observe
            }
            val found = items.indexOfFirst { it.getId() == current?.getId() }
            // If the item is gone, the old index is clamped: index 5 in a new list of 3 becomes 2,
            // and the first load with no match starts at 0.
            index = if (found >= 0) found else index.coerceIn(0, items.size - 1)
            pager.setCurrentItem(index, false)
            detailViewModel.setCurrentItem(items[index])
            onItemChanged(items[index])
        }
    }

    abstract fun initView(view: View)

    fun mediaList(): List<MediaItem> = items

    fun currentIndex(): Int = index

    fun setCurrentIndex(index: Int) {
        this.index = index
    }

    fun viewPager(): ViewPager2 = pager

    fun currentItem(): MediaItem? = items.getOrNull(index)

    fun getCurrentItem(): MediaItem? = currentItem()

    fun currentItemId(): Int = currentItem()?.getId() ?: -1

    /** The item that opened the screen. */
    fun entryItem(): MediaItem? = entry

    /** The item handed to the editor, found again when the editor returns. */
    fun pendingItem(): MediaItem? = pending

    open fun onEditStart(item: MediaItem) {
        pending = item
    }

    /** A newer copy of an item of the list (same id) replaces it; the current one is shown again. */
    open fun onCurrentItemUpdated(item: MediaItem) {
        // Matches by id; an item whose id is not in the list is ignored.
        val i = items.indexOfFirst { it.getId() == item.getId() }
        // Skips the same instance, so an unchanged item does not trigger onItemChanged again.
        if (i >= 0 && items[i] !== item) {
            items[i] = item
            if (i == index) onItemChanged(item)
        }
    }

    fun detailItemFragment(): DetailItemFragment? {
        // FragmentStateAdapter tags its fragments "f" plus the item id, so the page is found
        // through the adapter's id for the current index.
        val id = adapter?.getItemId(index) ?: return null
        return childFragmentManager.findFragmentByTag("f$id") as? DetailItemFragment
    }

    fun fullScreenHelper(): FullScreenHelper = fullScreen

    /** While a slide show runs, the bars stay as they are. */
    fun isSlideLocked(): Boolean = isSlideShowPlaying()

    fun isScaling(): Boolean = isZoomed()

    fun titleLayout(): View = titleLayout

    fun titleBackground(): View = titleBackground

    /**
     * Null once the fragment is detached from its context.
     */
    fun audioManager(): AudioManager? = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    abstract fun pauseLivePlayer()
    abstract fun replayLivePhoto()
    abstract fun isSlideShowPlaying(): Boolean
    abstract fun showControllers()
    open fun hideControllers() {}
    abstract fun onItemChanged(mediaItem: MediaItem?)
    abstract fun onDragButtonReleased(): Boolean
    abstract fun onDragButtonStartDragging(): Float
    abstract fun onDragChange(totalDistanceY: Float)
    abstract fun exitDragMode()
    abstract fun stopSlideShow()
    abstract fun onPlaybackStarting()
    open fun onPlaybackStarted() {}
    open fun onPlaybackPaused() {}
    open fun onPlaybackCompleted() {}
    abstract fun currentTime(currentTime: Long, total: Long)
    abstract fun needPadDetail(): Boolean
    abstract fun canShowDragDetail(): Boolean
    open fun checkFullScreen(fullScreen: Boolean) {}
    abstract fun bottomBar(): ViewGroup?
    abstract fun getTopView(): ViewGroup
    abstract fun onImageSizeChanged(imageWidth: Int, imageHeight: Int)

    // PagerCallback: what the page on screen reports.
    override fun onContentClick() = fullScreen.toggle()
    override fun onLongPress() = replayLivePhoto()
    override fun onLongPressRelease() = pauseLivePlayer()
    /**
     * False while no page is found for the current index.
     */
    override fun isZoomed(): Boolean = detailItemFragment()?.isZoomed() ?: false
    override fun getDisplayMode(): Int = 1
    override fun onSizeChanged(width: Int, height: Int) = onImageSizeChanged(width, height)
    override fun onImageLoadFailed(item: MediaItem) {}
    override fun onPreparing() = onPlaybackStarting()
    override fun onProgress(progress: Long, duration: Long) = currentTime(progress, duration)
    override fun onVideoStart() = onPlaybackCompleted()
    override fun onVideoStop() = onPlaybackStarted()
    override fun onVideoPause() = onPlaybackPaused()
    override fun isScreenOnRequired(): Boolean = isSlideShowPlaying()

    // DismissCallback: a vertical drag on a page closes the screen.
    override fun canDismiss(): Boolean = !isSlideShowPlaying()
    override fun shouldInterceptDrag(): Boolean = true
    override fun canDismissFromTop(): Boolean = false
    /**
     * With DismissFrameLayout's own scaling in view, this asks for half size at full drag.
     */
    override fun getScaleRatio(): Float = 0.5f
    override fun onDragProgress(progress: Float) {
        // The background fades as the drag grows: progress 0.4 gives alpha 153, and progress 1
        // makes it fully clear.
        view?.background?.alpha = ((1 - progress) * 255).toInt()
    }
    override fun onDismissStart(progress: Float) {
        // In full screen the bars are already hidden, so nothing changes.
        if (!fullScreen.isFullScreen) hideControllers()
    }
    override fun onDragEnd() {}
    override fun onCancel() {
        view?.background?.alpha = 255
        // Restores the bars only if they were shown before the drag.
        if (!fullScreen.isFullScreen) showControllers()
    }
    override fun onDismiss() {
        // Finishing after the transition lets the shared-element return animation run.
        activity?.finishAfterTransition()
    }

    companion object {
        const val KEY_MEDIA_ITEM = "key-media-item"
    }
}
