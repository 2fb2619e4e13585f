/*
 * Shows the media of one album in a list, with a toolbar title, a subtitle counting images and
 * videos, and a selection bar, and loads at most one ad each time its view is created. The album
 * comes in as a parcelable argument read in onCreate, and onAlbumClick asks albumActionHandler to
 * load its media. The result arrives through a LiveData observed with observeForever; the observer
 * stores the flat media list, hands the display items to the adapter and updates the subtitle.
 * Taps are mapped to positions in the flat list and posted with that list to MediaSelectionHub for
 * preview or pick mode.
 */
package gallery.ui.album

import adapter.BaseMediaAdapter
import adconfig.AdConfig
import ads.AdController
import adutils.AdUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import common.R as CommonR
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.GalleryItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.SelectTopView
import app.encryption.EncryptionGate
import formatter.AlbumTitleFormatter
import gallery.R
import host.GalleryHostPage
import media.MediaResult
import media.MediaSelectionHub
import helper.ScreenHelper
import select.SelectCallback
import java.util.Collections

open class AlbumDetailFragment : MediaListFragment() {

    /**
     * These counters live in the companion, so they are shared by every instance of this fragment
     * and survive between visits.
     */
    companion object Factory {

        /**
         * Example with adInterval 4: visits 1 to 3 load the banner, and visit 4 loads the
         * collapsible ad and resets the count. Each later cycle is one visit longer, so the next
         * collapsible ad comes five visits after that.
         */
        var adShowCount = 0
        var adInterval = 4

        /**
         * The bundle should carry the album under "key-album-item", which onCreate reads.
         */
        fun newInstance(bundle: Bundle?): AlbumDetailFragment {
            return AlbumDetailFragment().apply { arguments = bundle }
        }
    }

    private var albumItem: AlbumItem? = null
    lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    lateinit var mToolbar: Toolbar
    private lateinit var mSelectTopView: SelectTopView
    private var headerImageView: AppCompatImageView? = null

    private var stateSaved = false
    var mediaList = listOf<MediaItem>()

    private lateinit var bannerAdLayout: FrameLayout
    private lateinit var collapsibleAdLayout: FrameLayout
    var mIAdController = AdController()

    private val mediaObserver = Observer<MediaResult?> { result ->
        onAlbumDataLoaded(this, result)
    }

    private val selectCallback = object : SelectCallback {
        override fun onCancel() {
            exitSelectMode()
        }

        override fun onSelectAll() {
            selectAll()
        }

        override fun onDeselectAll() {
            unselectAll()
        }
    }

    override fun onAlbumClick() {
        // A null album means no load is started.
        albumItem?.let { item ->
            val selectMode = getViewMode() == 1
            // Album type 3 loads through loadMedia, which takes no album item; every other type
            // passes the item to loadAlbumMedia.
            if (item.albumType == 3) {
                albumActionHandler().loadMedia(
                    sortType = sortType(),
                    sortOrder = sortOrder(),
                    isSelectAlbumPage = selectMode,
                )
            } else {
                albumActionHandler().loadAlbumMedia(item, sortType(), sortOrder(), selectMode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so albumItem is already set when the base class runs.
        albumItem = arguments?.getParcelable<AlbumItem>("key-album-item")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val isDark = ScreenHelper.getInstance(inflater.context).isDarkMode()
        val themeRes = if (isDark) {
            R.style.AppTheme_Dark
        } else {
            R.style.AppTheme_Light
        }
        // The layout is inflated with an inflater themed for dark or light mode rather than with
        // the activity theme as it is.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(context, themeRes))
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { activity ->
            if (pageMode() == 0 && !AdUtils.isAdFree(activity)) {
                mIAdController.release(activity, collapsibleAdLayout)
                mIAdController.release(activity, bannerAdLayout)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // onSaveInstanceState sets the flag and onStart resets it, so this step is skipped only
        // while saved state is pending.
        if (!stateSaved) albumActionHandler().mediaResultData().value = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    override fun onStart() {
        super.onStart()
        stateSaved = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_album_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mTitle = view.findViewById(R.id.tv_title)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        albumItem?.let { album ->
            mTitle.text = AlbumTitleFormatter.format(album, view.context)
        }

        mToolbar = view.findViewById(R.id.toolbar)
        mToolbar.setNavigationOnClickListener { onBackClick(this, it) }

        mSelectTopView = view.findViewById(R.id.select_top_view)
        mSelectTopView.initSelectState()
        mSelectTopView.setSelectCallback(selectCallback)

        headerImageView = view.findViewById(R.id.iv_header)

        // The class names are compared for an exact match, so a subclass of GalleryHostPage does
        // not get the header icon.
        if (this::class.qualifiedName == GalleryHostPage::class.qualifiedName) {
            headerImageView?.setVisibility(View.VISIBLE)
            headerImageView?.setOnClickListener {
                onHeaderIconClick(this, it)
            }
        } else {
            headerImageView?.setVisibility(View.GONE)
        }

        if (isPickMode()) {
            mSelectTopView.setVisibility(View.VISIBLE)
            mSelectTopView.setSelectCount(selectedCount())
            mSelectTopView.updateSelectAllState(isAllSelected())
        }

        bannerAdLayout = view.findViewById(R.id.banner_ad_layout)
        collapsibleAdLayout = view.findViewById(R.id.collapsible_ad_layout)

        // Every adInterval-th visit shows the collapsible ad and widens the interval; otherwise the banner is shown
        if (pageMode() == 0 && !AdUtils.isAdFree(view.context) && AdConfig.getConfig(view.context) != null) {
            adShowCount++
            if (adShowCount % adInterval == 0) {
                adShowCount = 0
                adInterval++
                activity?.let { mIAdController.load(it, collapsibleAdLayout) }
            } else {
                activity?.let { mIAdController.load(it, bannerAdLayout) }
            }
        }

        // super runs last. The overrides below use these lateinit views, so the views must be
        // assigned before the base class can call those overrides.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun updateSelectMode(isSelectMode: Boolean) {
        super.updateSelectMode(isSelectMode)
        mSelectTopView.setVisibility(if (isSelectMode) View.VISIBLE else View.GONE)
        val isGalleryClass = this::class.qualifiedName == GalleryHostPage::class.qualifiedName
        // The header is hidden in select mode, and on any page whose class is not exactly
        // GalleryHostPage.
        headerImageView?.setVisibility(if (isSelectMode || !isGalleryClass) View.GONE else View.VISIBLE)
    }

    override fun getViewMode(): Int = 0

    override fun observeMedia() {
        // observeForever is not tied to a lifecycle, so stopObserving must remove mediaObserver or
        // it keeps receiving results.
        albumActionHandler().mediaResultData().observeForever(mediaObserver)
    }

    override fun onMediaPreview(position: Int) {
        // Adapter positions index the display items, which can differ from mediaList, so the
        // tapped item is looked up in mediaList.
        val mediaItem = mediaAdapter().getItemAt(position)
        var newPosition = position

        if (mediaItem is MediaItem) {
            // This search assumes mediaList is sorted by MediaItem.comparator. When the item is
            // not found, the result is negative (for example -3) and becomes 0 below.
            newPosition = Collections.binarySearch(mediaList, mediaItem, MediaItem.comparator())
        }
        // An item that is not a MediaItem keeps its adapter position. That position is clamped to
        // 0 if it falls outside mediaList.
        if (newPosition < 0 || newPosition >= mediaList.size) newPosition = 0

        if (isPickMode()) {
            MediaSelectionHub.selectModePosition().value = newPosition
            return
        }

        MediaSelectionHub.previewPosition().value = newPosition
    }

    override fun stopObserving() {
        albumActionHandler().mediaResultData().removeObserver(mediaObserver)
    }

    override fun isAllSelected(): Boolean {
        // This compares counts only, so an empty list with nothing selected counts as all
        // selected.
        return selectedItems().size == mediaList.size
    }

    override fun canSelectMultiple(): Boolean {
        return false
    }

    override fun onMediaClick(item: MediaItem) {
        if (isPickMode()) {
            // The list is posted before openPreview, so the preview reads the list for the current
            // mode.
            MediaSelectionHub.selectModeMediaList().value = mediaList
        } else {
            MediaSelectionHub.previewMediaList().value = mediaList
        }

        openPreview(true)
    }

    override fun createAdapter(): BaseMediaAdapter {
        return MediaListAdapter(layoutInflater, differListener(), mediaHolderListener())
    }

    /**
     * This open hook runs after mediaList is replaced and before the adapter gets the new items.
     */
    open fun onListLoaded(list: List<GalleryItem>) {
        if (isPickMode()) {
            mSelectTopView.updateSelectAllState(isAllSelected())
        }
    }

    override fun refreshSelectTop() {
        super.refreshSelectTop()
        mSelectTopView.setSelectCount(selectedCount())
        mSelectTopView.updateSelectAllState(isAllSelected())
    }

    private fun onBackClick(fragment: AlbumDetailFragment, view: View) {
        fragment.activity?.onBackPressed()
    }

    private fun onHeaderIconClick(fragment: AlbumDetailFragment, view: View) {
        // The cast requires the host activity to be an AppCompatActivity.
        fragment.activity?.let { EncryptionGate.openSettings(it as AppCompatActivity) }
    }

    private fun onAlbumDataLoaded(fragment: AlbumDetailFragment, result: MediaResult?) {
        // displayItems feed the adapter, while mediaItems become mediaList for preview, selection
        // and position lookups.
        result?.let { r ->
            val mediaItemList = r.displayItems
            // mediaList is replaced first, so isAllSelected in onListLoaded counts the new list.
            fragment.mediaList = r.mediaItems
            fragment.onListLoaded(mediaItemList)
            fragment.showEmptyView(mediaItemList.isEmpty())

            fragment.mediaAdapter().submitItems(mediaItemList)

            fragment.updateSubTitle(r.imageCount, r.videoCount)
        }
    }

    fun updateSubTitle(images: Int, videos: Int) {

        // Example: (5, 0) uses image_count, and (0, 3) uses video_count. Both (5, 3) and (0, 0)
        // fall through to image_video_count.
        val subtitle = when {
            (images != 0 && videos == 0) -> getString(CommonR.string.image_count, images)
            (images == 0 && videos != 0) -> getString(CommonR.string.video_count, videos)
            else -> getString(CommonR.string.image_video_count, images, videos)
        }
        mSubTitle.text = subtitle
    }
}
