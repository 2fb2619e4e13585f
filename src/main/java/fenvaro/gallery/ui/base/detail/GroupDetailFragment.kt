package fenvaro.gallery.ui.base.detail

import android.os.Bundle
import fenvaro.gallery.data.structure.bean.MediaItem
import galleryui.R

/** The gallery's detail fragment: the pager with bars and actions of BaseGalleryDetailFragment. */
class GroupDetailFragment : InjectedDetailFragmentBase() {
    /** The bottom bar's "more" popup (a recycled item's bar has no "more"). */
    override fun getMenuResource(mediaItem: MediaItem): Int = R.menu.menu_detail_more

    /** Leaving the screen stops the video, the live photo and the slide show. */
    fun stopPlayback() {
        detailItemFragment()?.pause()
        pauseLivePlayer()
        if (view != null) stopSlideShow()
    }

    companion object {
        @JvmStatic
        fun newInstance(extras: Bundle?): GroupDetailFragment = GroupDetailFragment().apply { arguments = extras }
    }
}
