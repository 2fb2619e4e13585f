package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import fenvaro.gallery.selector.data.MediaAlbum
import fenvaro.gallery.selector.data.loadMediaItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the album that the selector detail pages through. */
class DetailViewModel(application: Application) : AndroidViewModel(application) {
    /** selectType is a SelectorOption media type; the callback runs on the main thread. */
    fun loadAlbum(albumKey: String, selectType: Int, callback: (MediaAlbum) -> Unit) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                loadMediaItems(getApplication(), selectType, albumKey.ifEmpty { null })
            }
            callback(MediaAlbum(albumKey, items))
        }
    }
}
