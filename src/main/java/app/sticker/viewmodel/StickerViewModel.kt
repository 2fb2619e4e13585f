/*
 * Lists the folders and files under the app's files/sticker directory as groups and stickers. Each
 * query returns a LiveData that reads the disk on the IO dispatcher once it is observed. Both
 * queries share stickerFiles, so a group's cover is the first file of the list that group's
 * stickers show.
 */
package app.sticker.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import model.StickerGroup
import sticker.StickerItem
import java.io.File

/**
 * Downloaded sticker groups and their stickers. A downloaded group is a folder under
 * files/sticker/<group name>, and each image file in it is one sticker.
 */
class StickerViewModel(application: Application) : AndroidViewModel(application) {
    private val root get() = File(getApplication<Application>().filesDir, "sticker")

    /**
     * Empty files are skipped and the rest are sorted by name; a folder that cannot be listed
     * gives an empty list.
     */
    private fun stickerFiles(folder: File): List<File> =
        folder.listFiles { f -> f.isFile && f.length() > 0 }?.sortedBy { it.name } ?: emptyList()

    fun queryStickerGroupDownLoadedLiveData(): LiveData<List<StickerGroup>> =
        liveData(Dispatchers.IO) {
            val folders = root.listFiles { f -> f.isDirectory }?.sortedBy { it.lastModified() }
            // Group ids are positions in oldest-modified-first order, so they shift when folders
            // are added or touched; a group with no files gets a null cover.
            emit(folders.orEmpty().mapIndexed { index, folder ->
                StickerGroup(index.toLong(), stickerFiles(folder).firstOrNull()?.path, folder.name)
            })
        }

    fun queryStickerLiveDataByGroupName(groupName: String?): LiveData<List<StickerItem>> =
        liveData(Dispatchers.IO) {
            val files = if (groupName == null) emptyList() else stickerFiles(File(root, groupName))
            emit(files.mapIndexed { index, file ->
                StickerItem(index.toLong(), groupName, file.name).apply { localPath = file.path; thumbPath = file.path }
            })
        }
}
