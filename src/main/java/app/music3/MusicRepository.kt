/*
 * Combines MusicStore and MusicDownloader: the list comes from the saved config when it parses,
 * otherwise from a fresh remote fetch, and a single Mutex serializes those loads.
 */
package app.music3

import android.content.Context
import com.fenvaro.slideshow.editor.data.MusicModel
import download.DownloadListener
import kotlin.random.Random
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import download.MusicDownloadChecks

class MusicRepository(private val appContext: Context) {

    private val musicStore = MusicStore(appContext)
    private val musicDownloader = MusicDownloader(appContext)
    private val mutex = Mutex()

    suspend fun getPreferredMusic(): MusicModel? {
        val list = getMusicList()
        val matchingIndexes = mutableListOf<Int>()
        // Collects the indexes of entries that MusicDownloadChecks accepts; with none, the first
        // entry is used, or null for an empty list.
        list.forEachIndexed { index, musicModel -> if (MusicDownloadChecks.isEligible(musicModel)) matchingIndexes += index }
        return if (matchingIndexes.isNotEmpty()) {
            val random = matchingIndexes.random(Random)
            list[random]
        } else {
            list.firstOrNull()
        }
    }

    // Prefers the locally saved list and only fetches the remote config when it is empty
    suspend fun getMusicList(): List<MusicModel> {
        // Holding the lock makes concurrent callers wait instead of fetching the config at the
        // same time; the fetch writes the file that loadSavedList reads on the next call.
        mutex.withLock {
            val local = musicStore.loadSavedList()
            if (local.isNotEmpty()) {
                return local
            }
            // Entries fetched here skip the downloadState marking that loadSavedList applies.
            return musicDownloader.fetchMusicList()
        }
    }

    fun getLocalPath(musicModel: MusicModel): String? {
        return musicStore.getLocalPath(musicModel)
    }

    fun isDownloaded(musicModel: MusicModel): Boolean {
        return musicStore.isDownloaded(musicModel)
    }

    suspend fun downloadMusic(model: MusicModel, listener: DownloadListener) {
        musicDownloader.download(model, listener)
    }
}
