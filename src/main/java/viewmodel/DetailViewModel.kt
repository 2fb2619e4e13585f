package viewmodel

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.GalleryViewModel
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.selector.data.MediaAlbum
import fenvaro.gallery.selector.data.loadMediaItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.MediaListListener
import java.io.File
import java.io.FileNotFoundException

/**
 * The detail screens' items: the album that the selector detail pages through, and the gallery
 * detail's media list with its current item and the actions on them (favourite, delete, trash,
 * restore, private, rename, copy, move, caption), written to the media store.
 */
class DetailViewModel(application: Application) : AndroidViewModel(application) {
    private val mediaList = MutableLiveData<List<MediaItem>>()
    private val currentItem = MutableLiveData<MediaItem?>()
    private val resolver get() = getApplication<Application>().contentResolver
    private val captions get() = getApplication<Application>().getSharedPreferences("gallery_captions", Context.MODE_PRIVATE)

    /** selectType is a SelectorOption media type; the callback runs on the main thread. */
    fun loadAlbum(albumKey: String, selectType: Int, callback: (MediaAlbum) -> Unit) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                loadMediaItems(getApplication(), selectType, albumKey.ifEmpty { null })
            }
            callback(MediaAlbum(albumKey, items))
        }
    }

    fun mediaListLiveData(): LiveData<List<MediaItem>> = mediaList

    fun currentItemLiveData(): LiveData<MediaItem?> = currentItem

    fun setCurrentItem(item: MediaItem) {
        if (currentItem.value !== item) currentItem.value = item
    }

    /** A list that another source resolved (the items an opening uri names). */
    fun setMediaList(items: List<MediaItem>) {
        mediaList.value = items
    }

    /** The photos and videos of a folder ("dir" relative to the storage root, "" for all), newest first, with their captions. */
    fun loadMedia(dir: String) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                GalleryViewModel.queryMedia(resolver)
                    .filter { GalleryViewModel.inDir(it, dir) }
                    .onEach { it.caption = captions.getString(it.getId().toString(), null) }
            }
            mediaList.value = items
        }
    }

    private fun remove(items: List<MediaItem>) {
        val ids = items.map { it.getId() }.toSet()
        mediaList.value = mediaList.value.orEmpty().filter { it.getId() !in ids }
    }

    private fun update(item: MediaItem, values: ContentValues): Boolean = try {
        resolver.update(item.getItemUri(), values, null, null) > 0
    } catch (e: RuntimeException) {
        Log.e(TAG, "update ${item.getId()}: $e")
        false
    }

    fun setFavorite(items: List<MediaItem>, favorite: Boolean) {
        items.forEach {
            it.setFavorite(favorite)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                update(it, ContentValues().apply { put(MediaStore.MediaColumns.IS_FAVORITE, if (favorite) 1 else 0) })
            }
        }
    }

    fun removeFavorites(items: List<MediaItem>) = setFavorite(items, false)

    fun recordShare(item: MediaItem) {
        val prefs = getApplication<Application>().getSharedPreferences("gallery_shares", Context.MODE_PRIVATE)
        val key = item.getId().toString()
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun deleteItems(items: List<MediaItem>) {
        items.forEach { it.delete(resolver) }
        remove(items)
    }

    /** Below R the consent step is skipped; items the store trashes leave the list. */
    fun moveToRecycleBin(items: List<MediaItem>) = moveToRecycleBinGranted(items)

    fun moveToRecycleBinGranted(items: List<MediaItem>) {
        remove(items.filter { update(it, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }) })
    }

    fun restoreItems(items: List<MediaItem>, listener: MediaListListener) {
        remove(items.filter { update(it, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 0) }) })
        listener.onListChanged(mediaList.value.orEmpty())
    }

    /** The file goes into the app's private folder and leaves the media store. */
    fun moveToPrivate(items: List<MediaItem>) = moveToPrivateGranted(items)

    fun moveToPrivateGranted(items: List<MediaItem>) {
        val dir = File(getApplication<Application>().filesDir, "private").apply { mkdirs() }
        items.forEach { item ->
            val source = File(item.getDataPath())
            var target = File(dir, source.name)
            var n = 1
            while (target.exists()) target = File(dir, source.nameWithoutExtension + "_" + n++ + source.name.substring(source.nameWithoutExtension.length))
            if (source.exists()) source.copyTo(target)
            item.delete(resolver)
        }
        remove(items)
    }

    fun replaceItems(oldList: List<MediaItem>, newList: List<MediaItem>) {
        val byId = oldList.zip(newList).associate { (old, new) -> old.getId() to new }
        mediaList.value = mediaList.value.orEmpty().map { byId[it.getId()] ?: it }
    }

    fun renameItem(item: MediaItem, newName: String, newPath: String, listener: MediaListListener) {
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, newName) }
        if (update(item, values) || File(item.getDataPath()).renameTo(File(newPath))) {
            item.setFileName(newName)
            item.setDataPath(newPath)
            listener.onItemUpdated(item)
        }
    }

    /** New media-store rows in the album's folder, with the files' bytes. */
    fun copyToAlbum(album: AlbumItem, items: List<MediaItem>) {
        items.forEach { item ->
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, item.getFileName())
                put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType())
                put(MediaStore.MediaColumns.RELATIVE_PATH, album.path.removePrefix("/"))
            }
            var target: Uri? = null
            try {
                val uri = resolver.insert(item.getBaseUri(), values) ?: return@forEach
                target = uri
                val input = item.getUri()?.let { resolver.openInputStream(it) } ?: throw FileNotFoundException("source ${item.getId()}")
                input.use { i -> resolver.openOutputStream(uri)?.use { o -> i.copyTo(o) } ?: throw FileNotFoundException("target $uri") }
            } catch (e: Exception) {
                Log.e(TAG, "copyToAlbum ${item.getId()}: $e")
                target?.let { runCatching { resolver.delete(it, null, null) } }
            }
        }
    }

    /** The store moves the files into the album's folder; the list shows them at their new paths. */
    fun moveToAlbum(album: AlbumItem, items: List<MediaItem>, listener: MediaListListener) {
        val done = items.filter { update(it, ContentValues().apply { put(MediaStore.MediaColumns.RELATIVE_PATH, album.path.removePrefix("/") + "/") }) }
        val moved = done.map { item ->
            item.copy().also {
                it.setDataPath(File(Environment.getExternalStorageDirectory().path + album.path, File(item.getDataPath()).name).path)
            }
        }
        listener.onItemsReplaced(done, moved)
    }

    /** The dialog holds a copy of the item: the list's own item takes the caption too. */
    fun updateCaption(item: MediaItem, caption: String) {
        item.caption = caption.ifEmpty { null }
        mediaList.value?.find { it.getId() == item.getId() }?.caption = item.caption
        captions.edit().apply { if (caption.isEmpty()) remove(item.getId().toString()) else putString(item.getId().toString(), caption) }.apply()
    }

    companion object {
        private const val TAG = "DetailViewModel"
    }
}
