package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.GalleryViewModel
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The item that a viewed uri names: a media-store row (content://media/…/images|video/…/<id>, the
 * type telling a files uri's kind) or a file:// path that the media store holds. mediaResult's first
 * value is the number of items found (0: the uri names none).
 */
class ActionViewViewModel(application: Application) : AndroidViewModel(application) {
    private val itemList = MutableLiveData<List<MediaItem>>()
    val items: LiveData<List<MediaItem>> get() = itemList
    val mediaResult = MutableLiveData<Pair<Int, Unit>>()

    suspend fun loadUri(uri: Uri, type: String?) {
        val found = withContext(Dispatchers.IO) {
            val all by lazy { GalleryViewModel.queryMedia(getApplication<Application>().contentResolver) }
            when {
                uri.scheme == ContentResolver.SCHEME_FILE -> all.filter { it.getDataPath() == uri.path }
                uri.authority == MediaStore.AUTHORITY -> {
                    val id = uri.lastPathSegment?.toIntOrNull()
                    val path = uri.path.orEmpty()
                    val video = path.contains("/video/") || (!path.contains("/images/") && type?.startsWith("video/") == true)
                    all.filter { it.getId() == id && (it is VideoItem) == video }
                }
                else -> emptyList()
            }
        }
        itemList.value = found
        mediaResult.value = found.size to Unit
    }
}
