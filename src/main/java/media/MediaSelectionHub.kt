package media

import androidx.lifecycle.MutableLiveData
import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * What a media page hands to the viewer it opens: the list and the tapped position, one pair for
 * previewing and one for the select (pick) flow.
 */
object MediaSelectionHub {
    private val previewPosition = MutableLiveData<Int>()
    private val previewMediaList = MutableLiveData<List<MediaItem>>()
    private val selectModePosition = MutableLiveData<Int>()
    private val selectModeMediaList = MutableLiveData<List<MediaItem>>()

    @JvmStatic
    fun previewPosition(): MutableLiveData<Int> = previewPosition

    @JvmStatic
    fun previewMediaList(): MutableLiveData<List<MediaItem>> = previewMediaList

    @JvmStatic
    fun selectModePosition(): MutableLiveData<Int> = selectModePosition

    @JvmStatic
    fun selectModeMediaList(): MutableLiveData<List<MediaItem>> = selectModeMediaList
}
