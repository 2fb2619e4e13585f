package callback

import fenvaro.gallery.data.structure.bean.MediaItem

/** What a detail page (DetailItemFragment) tells the viewer that pages through the items. */
interface PagerCallback {
    fun onContentClick()
    fun onLongPress()
    fun onLongPressRelease()
    fun isZoomed(): Boolean
    fun getDisplayMode(): Int
    fun onSizeChanged(width: Int, height: Int)
    fun onImageLoadFailed(item: MediaItem)
    fun onPreparing()
    fun onProgress(progress: Long, duration: Long)
    fun onVideoStart()
    fun onVideoStop()
    fun onVideoPause()
    fun isScreenOnRequired(): Boolean
}
