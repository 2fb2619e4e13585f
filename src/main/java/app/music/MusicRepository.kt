/*
 * Single entry point for music data that combines MusicConfigLoader for local reads and cache
 * lookups with MusicDownloader for network fetches. Track downloads and cached-path queries are
 * passed straight through to those classes.
 */
package app.music

import android.content.Context
import app.videoeditor.data.DownloadListener
import com.fenvaro.editor.simple.data.MusicModel

class MusicRepository(appContext: Context) {
    private val context: Context = appContext
    private val loader: MusicConfigLoader = MusicConfigLoader(appContext)
    private val downloader: MusicDownloader = MusicDownloader(appContext)

    fun download(
        musicModel: MusicModel,
        onDownloadListener: DownloadListener
    ) {
        downloader.download(musicModel, onDownloadListener)
    }

    fun getCachedPath(musicModel: MusicModel): String? = loader.getCachedPath(musicModel)

    suspend fun loadMusicList(): List<MusicModel> {
        val localList: List<MusicModel> = loader.readConfig()

        // A downloaded config is used only when the local read returns no entries, including after
        // any read or parse error.
        if (localList.isNotEmpty()) return localList

        return downloader.loadConfig()
    }
}
