/*
 * Updates the detail screen for one image. It switches the window colour mode to HDR or default,
 * then shows or hides the live-photo row and loads the live player. Each check is computed first,
 * and the code then confirms that the item is still currentMediaItem, so a result for an item that
 * is no longer current is dropped. UI work is posted to the main dispatcher in lifecycleScope.
 */
package fenvaro.gallery.ui.base.detail

import android.content.pm.ActivityInfo
import android.view.View
import androidx.lifecycle.lifecycleScope
import fenvaro.gallery.data.structure.bean.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mediatype.MediaTypeChecker
import player.PlayableItem

/**
 * 根据当前图片更新HDR色彩模式与动态照片的显示和播放状态
 */
internal fun BaseGalleryDetailFragment.updateDetailState(item: ImageItem) {
    val isHdr = MediaTypeChecker.isHdr(item)
    if (item != currentMediaItem) return
    lifecycleScope.launch(Dispatchers.Main) {
        activity?.window?.setColorMode(
            if (isHdr) {
                ActivityInfo.COLOR_MODE_HDR
            } else {
                ActivityInfo.COLOR_MODE_DEFAULT
            }
        )
    }

    // Stops if there is no activity or the fragment is not added, because isLivePhoto needs the
    // activity as its context.
    val ctx = activity ?: return
    if (!isAdded) return
    val isLive = MediaTypeChecker.isLivePhoto(item, ctx)
    if (item != currentMediaItem) return

    videoPlayable = isLive

    lifecycleScope.launch(Dispatchers.Main) {
        mBottomControlBar.setMIsLive(isLive)
        mLayoutLive.visibility = if (isLive) View.VISIBLE else View.GONE
        if (isLive) {
            val path = item.path!!
            livePlayer.setMediaItem(PlayableItem.fromPath(path))
            // When not sliding, the player starts muted at position 0 and pauses after 750 ms as a
            // short preview; isSlideEnabled is reset afterwards in either case.
            if (!isSlideEnabled) {
                livePlayer.prepare()
                livePlayer.seekTo(0L)
                livePlayer.setVolume(0f)
                livePlayer.play()
                mToolbar.postDelayed({
                    //判断Fragment是否仍附着在Activity上
                    if (activity != null && isAdded) {
                        livePlayer.pause()
                    }
                }, 750L)
            }
        }
        isSlideEnabled = false
    }
}
