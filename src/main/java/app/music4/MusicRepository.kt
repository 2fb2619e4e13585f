/*
 * Combines the local store and downloader: the music list comes from the on-disk config when it
 * parses to a non-empty list, else from the downloader, which may fetch the config first;
 * downloads and cached paths are delegated.
 */
package app.music4

import app.download.DownloadListener
import android.content.Context
import com.fenvaro.template.editor.data.MusicModel

class MusicRepository(appContext: Context) {
    private val context = appContext
    private val localStore = MusicLocalStore(context)
    private val downloader = MusicDownloader(context)

    suspend fun getMusicList(): List<MusicModel> {
        val cached = localStore.loadMusicList()
        return if (cached.isNotEmpty()) cached else downloader.loadMusicList()
    }

    suspend fun download(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        return downloader.download(musicModel, onDownloadListener)
    }

    fun getCachedPath(musicModel: MusicModel): String? {
        return localStore.getCachedPath(musicModel)
    }

}
