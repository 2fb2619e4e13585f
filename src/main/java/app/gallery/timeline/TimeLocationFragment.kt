/*
 * Shows the media of one time-and-location album, kept current by a LiveData that the base
 * fragment starts and stops through observeMedia and stopObserving. Each emitted item replaces the
 * stored item and mediaList, toggles the empty view, resubmits the adapter's items and refreshes
 * the title and the image/video subtitle. Taps post the position, or the adapter's current list,
 * to MediaSelectionHub before opening the preview. Whether canSelectMultiple is true decides if
 * the selection-mode or the plain preview channels receive them.
 */
package app.gallery.timeline

import android.os.Bundle
import androidx.lifecycle.Observer
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.TimeLocationItem
import fenvaro.gallery.widgets.widgets.ScaleRecyclerView
import config.GridConfig
import gallery.ui.album.AlbumDetailFragment
import media.MediaSelectionHub

class TimeLocationFragment : AlbumDetailFragment() {

    companion object {
        fun newInstance(args: Bundle?): TimeLocationFragment {
            val fragment = TimeLocationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var timeLocationItem: TimeLocationItem? = null

    /**
     * Each emission fully replaces the shown list, so an empty list clears the adapter and shows
     * the empty view.
     */
    private val itemObserver = Observer<TimeLocationItem> { timeLocationItem ->
        if (this.timeLocationItem == null) {
            onAlbumClick()
        }
        this.timeLocationItem = timeLocationItem
        val massMediaItems = timeLocationItem.getMediaList()
        this.mediaList = massMediaItems
        this.showEmptyView(massMediaItems.isEmpty())
        mediaAdapter().submitItems(massMediaItems)
        timeLocationItem.getTitle()?.let { mTitle.text = it }
        this.updateSubTitle(timeLocationItem.getImageCount(), timeLocationItem.getVideoCount())
    }

    override fun observeMedia() {
        // observeForever is not bound to a lifecycle, so the observer stays registered until
        // stopObserving removes it.
        albumActionHandler().timeLocationLiveData().observeForever(itemObserver)
    }

    override fun stopObserving() {
        albumActionHandler().timeLocationLiveData().removeObserver(itemObserver)
    }

    override fun onAlbumClick() {
        // Does nothing until the observer has stored an item.
        timeLocationItem?.let {
            albumActionHandler().refreshTimeLocation(it)
        }
    }

    override fun getViewMode(): Int = 0

    override fun getScaleConfig(): ScaleRecyclerView.ScaleListener? {
        // A fixed grid disables pinch-to-scale and pins the grid at 5 columns; otherwise both come
        // from the base class.
        return if (GridConfig.isFixedGrid()) {
            null
        } else {
            super.getScaleConfig()
        }
    }

    override fun getSpanCount(): Int {
        return if (GridConfig.isFixedGrid()) {
            5
        } else {
            super.getSpanCount()
        }
    }

    override fun onMediaPreview(position: Int) {
        // The position goes to the same channel family as the list posted by onMediaClick.
        if (canSelectMultiple()) {
            MediaSelectionHub.selectModePosition().value = position
        } else {
            MediaSelectionHub.previewPosition().value = position
        }
    }

    override fun onMediaClick(clickItem: MediaItem) {
        // The list is posted to the hub before openPreview, so the detail screen gets the
        // items shown here.
        val massMediaItems = mediaAdapter().currentItems()
        if (canSelectMultiple()) {
            MediaSelectionHub.selectModeMediaList().value = massMediaItems
        } else {
            MediaSelectionHub.previewMediaList().value = massMediaItems
        }
        openPreview(true)
    }
}
