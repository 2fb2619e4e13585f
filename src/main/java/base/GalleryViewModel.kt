package base

import android.app.Application
import android.content.ContentResolver
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.TimeLocationItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaResult

/**
 * The device's photos and videos (MediaStore), newest first, and the folders (albums) they lie
 * in, largest first.
 */
class GalleryViewModel(application: Application) : AndroidViewModel(application) {
    private val mediaData = MutableLiveData<List<MediaItem>>()
    private val albumData = MutableLiveData<List<AlbumItem>>()
    private var loading = false
    private val mediaResult = MutableLiveData<MediaResult?>()
    private val timeLocation = MutableLiveData<TimeLocationItem>()

    val media: LiveData<List<MediaItem>> get() = mediaData
    val albums: LiveData<List<AlbumItem>> get() = albumData

    /** Loads the media unless it is loaded or loading. */
    fun preload() {
        if (mediaData.value == null && !loading) load()
    }

    fun load() {
        loading = true
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) { queryMedia(getApplication<Application>().contentResolver) }
            mediaData.value = items
            albumData.value = groupAlbums(items)
            loading = false
        }
    }

    /** The album page's list (AlbumDetailFragment); null when the page is gone. */
    fun mediaResultData(): MutableLiveData<MediaResult?> = mediaResult

    /** The time or location group that its page (TimeLocationFragment) shows. */
    fun timeLocationLiveData(): MutableLiveData<TimeLocationItem> = timeLocation

    /** Every photo and video (the all-media album), by date (the one sort type here); the select-album page gets the same list. */
    fun loadMedia(sortType: Int, sortOrder: Int, isSelectAlbumPage: Boolean) = loadResult(sortOrder) { true }

    /** The photos and videos of one folder. */
    fun loadAlbumMedia(item: AlbumItem, sortType: Int, sortOrder: Int, isSelectAlbumPage: Boolean) =
        loadResult(sortOrder) { albumPath(it) == item.path }

    private fun loadResult(sortOrder: Int, filter: (MediaItem) -> Boolean) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) { queryMedia(getApplication<Application>().contentResolver) }
            mediaResult.value = MediaResult.of(sorted(items.filter(filter), sortOrder))
        }
    }

    /** Reads the group's items again from the media store: those gone from it leave the group. */
    fun refreshTimeLocation(item: TimeLocationItem) {
        viewModelScope.launch {
            val ids = item.getMediaList().map { it.getId() }.toSet()
            val items = withContext(Dispatchers.IO) { queryMedia(getApplication<Application>().contentResolver) }
                .filter { it.getId() in ids }
            val videos = items.count { it is VideoItem }
            timeLocation.value = TimeLocationItem(item.getTitle(), items.size, items.size - videos, videos, item.getType(),
                items.firstOrNull(), items.toMutableList(), items.sumOf { it.getSize() })
        }
    }

    companion object {
        /** By date, newest first; order 1 is oldest first. */
        @JvmStatic
        fun sorted(items: List<MediaItem>, sortOrder: Int): List<MediaItem> {
            val newestFirst = items.sortedWith(MediaItem.comparator())
            return if (sortOrder == 1) newestFirst.reversed() else newestFirst
        }

        /** The folder of an item relative to the storage root ("/DCIM/Camera"). */
        @JvmStatic
        fun albumPath(item: MediaItem): String =
            item.getParentPath().removePrefix(Environment.getExternalStorageDirectory().absolutePath)

        /** True when the item lies in the folder dir ("DCIM/Camera", with or without a leading "/"); "" is every folder. */
        @JvmStatic
        fun inDir(item: MediaItem, dir: String): Boolean =
            dir.isEmpty() || albumPath(item).removePrefix("/") == dir.removePrefix("/")

        @JvmStatic
        fun queryMedia(resolver: ContentResolver): List<MediaItem> {
            val items = ArrayList<MediaItem>()
            resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.getProjection(), null, null, null)?.use { c ->
                val id = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                while (c.moveToNext()) items.add(ImageItem(c.getInt(id)).apply { readColumns(c) })
            }
            resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.getProjection(), null, null, null)?.use { c ->
                val id = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val duration = c.getColumnIndex(MediaStore.Video.Media.DURATION)
                val resolution = c.getColumnIndex(MediaStore.Video.Media.RESOLUTION)
                while (c.moveToNext()) items.add(VideoItem(c.getInt(id)).apply {
                    readColumns(c)
                    if (duration >= 0) setDuration(c.getLong(duration))
                    if (resolution >= 0) setResolution(c.getString(resolution))
                })
            }
            items.sortWith(MediaItem.comparator())
            return items
        }

        /** One album a folder; its cover is its newest item (the list is newest first). */
        @JvmStatic
        fun groupAlbums(items: List<MediaItem>): List<AlbumItem> =
            items.groupBy { albumPath(it) }.map { (path, list) ->
                AlbumItem(list[0].getBucketDisplayName() ?: path.substringAfterLast('/'), path, list.size, list[0])
            }.sortedByDescending { it.count }
    }
}
