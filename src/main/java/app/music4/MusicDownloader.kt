/*
 * Fetches the music config list and single music files into the music_config and music_cache
 * folders under the app's external files directory. loadMusicList has
 * MusicDownloadManager.fetchIfMissing provide the config file, then parses it with Gson. download
 * builds a URL from a model's fileUrl and relays the manager's callbacks to the caller.
 */
package app.music4

import app.download.DownloadListener
import app.download.MusicDownloadManager
import android.content.Context
import com.fenvaro.template.editor.data.MusicModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.ArrayList

class MusicDownloader(appContext: Context) {
    private val configDir: File = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir: File = File(appContext.getExternalFilesDir(null), "music_cache")
    /**
     * Only the last URL segment is used as the local file name.
     */
    private val configName = "https://photo.example/videoEditor/simple_editor/music_config_m4a.json"
        .let { it.substring(it.lastIndexOf("/") + 1) }
    private val gson = Gson()

    init {
        configDir.mkdirs()
        cacheDir.mkdirs()
    }

    fun download(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        MusicDownloadManager.prepare()
        // Text after the last "/" names the cached file: fileUrl "/music/a.m4a" gives "a.m4a";
        // with no "/", lastIndexOf is -1, so the whole string is kept.
        val fileName = musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/") + 1)
        val downloadUrl = "https://photo.example" + musicModel.fileUrl
        MusicDownloadManager.startDownload(downloadUrl, cacheDir.path, fileName, object :
            DownloadListener {
            override fun onError(code: Int, msg: String) {
                // Drop the partial file so it is not taken for a cached one
                File(cacheDir, fileName).delete()
                onDownloadListener.onError(code, msg)
            }

            override fun onSuccess(savePath: String) {
                onDownloadListener.onSuccess(savePath)
            }

            override fun onProgress(progress: Int) {
                onDownloadListener.onProgress(progress)
            }
        })
    }

    fun loadMusicList(): List<MusicModel> {
        val musicList: List<MusicModel> = ArrayList()
        return if (MusicDownloadManager.fetchIfMissing(
                "https://photo.example/videoEditor/simple_editor/music_config_m4a.json",
                configDir.path,
                configName
            )
        ) {
            // A false fetch result, or any read or parse failure, yields the empty list.
            try {
                val file = File(configDir, configName)
                BufferedReader(FileReader(file)).use { reader ->
                    gson.fromJson<List<MusicModel>>(reader, MusicListTypeToken().type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                musicList
            }
        } else musicList
    }
}
