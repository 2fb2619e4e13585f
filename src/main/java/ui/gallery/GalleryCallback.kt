/*
 * Declares the hooks a gallery host supplies: lifecycle and paging notifications, state queries
 * and view configuration. Only getCurrentIndex and getViewConfig must be implemented. Every other
 * member has a no-op or permissive default, so implementers override just what they need.
 */
package ui.gallery

import android.os.Bundle
import android.view.View
import generate.GenerateViewModel
import fenvaro.gallery.data.structure.bean.MediaItem
import detail.DetailViewModel

interface GalleryCallback {
    fun onAttach() {}
    fun onViewReady(view: View, index: Int) {}
    fun canScroll(): Boolean = true

    fun getCurrentIndex(): Int
    fun getDefaultIndex(): Int = -1

    fun getViewConfig(): GenerateViewModel
    /**
     * The default page size is read from the DetailViewModel singleton on every call rather than
     * being stored.
     */
    fun getPageSize(): Int = DetailViewModel.getInstance().getPageSize()

    fun isSelectionMode(): Boolean = false
    fun isSwipeEnabled(): Boolean = true
    fun isClickable(): Boolean = true
    fun isVisible(): Boolean = true

    fun isItemSelectable(mediaItem: MediaItem): Boolean = true
    fun isRefreshing(): Boolean = false

    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
    fun onStop() {}

    fun getLastPosition(): Int = -1
    fun onRefresh() {}
    fun onRestoreState(savedInstanceState: Bundle) {}
    fun onPageSelected(position: Int) {}
    fun onPageScrolled(position: Int) {}

    fun hasError(): Boolean = false
    fun isLocked(): Boolean = false
    fun onReset() {}
}
