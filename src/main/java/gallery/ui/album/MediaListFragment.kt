package gallery.ui.album

import adapter.BaseMediaAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import base.GalleryViewModel
import fenvaro.gallery.data.structure.bean.GalleryItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.detail.DetailBaseFragment
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity
import fenvaro.gallery.widgets.widgets.ScaleRecyclerView
import gallery.R
import media.MediaSelectionHub
import ui.gallery.MediaHolderListener

/**
 * A page of photos and videos in a grid (R.id.media_grid in getLayoutRes(), with R.id.empty_view).
 * onAlbumClick loads the list each time the page starts; a tap previews the item (onMediaPreview,
 * onMediaClick), a long press starts select mode, in which taps select. View mode 1 is the pick
 * (select-album) page.
 */
abstract class MediaListFragment : Fragment() {
    private val galleryViewModel by activityViewModels<GalleryViewModel>()
    private lateinit var adapter: BaseMediaAdapter
    private var grid: ScaleRecyclerView? = null
    private var emptyView: View? = null
    private val selected = LinkedHashSet<MediaItem>()
    private var selectMode = false

    abstract fun getLayoutRes(): Int
    abstract fun getViewMode(): Int
    abstract fun onAlbumClick()
    abstract fun observeMedia()
    abstract fun stopObserving()
    abstract fun onMediaPreview(position: Int)
    abstract fun onMediaClick(item: MediaItem)
    abstract fun createAdapter(): BaseMediaAdapter

    fun albumActionHandler(): GalleryViewModel = galleryViewModel

    fun mediaAdapter(): BaseMediaAdapter = adapter

    fun sortType(): Int = 0

    fun sortOrder(): Int = 0

    fun pageMode(): Int = getViewMode()

    fun isPickMode(): Boolean = getViewMode() == 1

    /** Whether a preview belongs to the multi-select flow (the hub's select-mode channel). */
    open fun canSelectMultiple(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = createAdapter()
        emptyView = view.findViewById(R.id.empty_view)
        grid = view.findViewById<ScaleRecyclerView>(R.id.media_grid).also {
            it.layoutManager = GridLayoutManager(view.context, getSpanCount())
            it.adapter = adapter
            it.scaleListener = getScaleConfig()
        }
        observeMedia()
    }

    override fun onStart() {
        super.onStart()
        onAlbumClick()
    }

    override fun onDestroyView() {
        stopObserving()
        grid = null
        super.onDestroyView()
    }

    open fun getSpanCount(): Int = 4

    /** Pinching changes the column count between 2 and 6. */
    open fun getScaleConfig(): ScaleRecyclerView.ScaleListener? = ScaleRecyclerView.ScaleListener { zoomIn ->
        (grid?.layoutManager as? GridLayoutManager)?.let {
            it.spanCount = (it.spanCount + if (zoomIn) -1 else 1).coerceIn(2, 6)
        }
    }

    fun showEmptyView(empty: Boolean) {
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** On each new list, selected items that left it are dropped. */
    fun differListener() = AsyncListDiffer.ListListener<GalleryItem> { _, current ->
        if (selected.retainAll(current.toSet())) refreshSelectTop()
    }

    fun mediaHolderListener(): MediaHolderListener = object : MediaHolderListener {
        override fun isItemSelected(item: MediaItem): Boolean = item in selected

        override fun onItemClick(view: View, position: Int) {
            val item = adapter.getItemAt(position) as? MediaItem ?: return
            if (selectMode) {
                toggle(item)
            } else {
                onMediaPreview(position)
                onMediaClick(item)
            }
        }

        override fun onItemSelected(position: Int) {
            val item = adapter.getItemAt(position) as? MediaItem ?: return
            if (!selectMode) updateSelectMode(true)
            toggle(item)
        }
    }

    private fun toggle(item: MediaItem) {
        if (!selected.remove(item)) selected.add(item)
        refreshSelectTop()
    }

    open fun updateSelectMode(isSelectMode: Boolean) {
        selectMode = isSelectMode
        if (!isSelectMode) selected.clear()
        adapter.notifyDataSetChanged()
    }

    fun selectedItems(): Set<MediaItem> = selected

    fun selectedCount(): Int = selected.size

    open fun isAllSelected(): Boolean = selected.size == adapter.currentItems().size

    fun selectAll() {
        selected.addAll(adapter.currentItems())
        refreshSelectTop()
    }

    fun unselectAll() {
        selected.clear()
        refreshSelectTop()
    }

    fun exitSelectMode() = updateSelectMode(false)

    /** The cells show the new selection. */
    open fun refreshSelectTop() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Opens the viewer on the item that the hub holds (the select-mode pair in pick or multi-select
     * mode); inFolder pages through the item's folder, else through all media.
     */
    fun openPreview(inFolder: Boolean) {
        val pick = isPickMode() || canSelectMultiple()
        val list = (if (pick) MediaSelectionHub.selectModeMediaList() else MediaSelectionHub.previewMediaList()).value
        val position = (if (pick) MediaSelectionHub.selectModePosition() else MediaSelectionHub.previewPosition()).value ?: 0
        val item = list?.getOrNull(position) ?: return
        startActivity(Intent(requireContext(), GalleryDetailActivity::class.java)
            .putExtra(DetailBaseFragment.KEY_MEDIA_ITEM, item)
            .putExtra("dir", if (inFolder) GalleryViewModel.albumPath(item) else ""))
    }
}
