/*
 * Fetches the music config JSON and individual music files from a host that a system property can
 * override. fetchMusicList downloads the config synchronously into the music_config directory and
 * parses it with Gson. download streams a file into music_cache and wraps the caller's listener so
 * that a failure first removes the partial file. Both directories are created at construction.
 */
package app.music3

import android.content.Context
import com.fenvaro.slideshow.editor.data.MusicModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import download.DownloadListener
import download.Downloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class MusicDownloader(appContext: Context) {

    private val configFile = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    /**
     * Keeps the text after the last slash, here music_config_m4a.json, which is the name the
     * config is saved under.
     */
    private val configName = "https://media.example/video_editor/simple_editor/music_config_m4a.json".run { substring(lastIndexOf("/") + 1) }

    private val gson = Gson()
    private val musicHost = System.getProperty("backend.media.example", "https://media.example")

    init {
        configFile.mkdirs()
        cacheDir.mkdirs()
    }

    fun fetchMusicList(): List<MusicModel> {
        // Blocks until the download ends, and only a true result leads to parsing.
        val success = Downloader.downloadSync(musicHost + "/video_editor/simple_editor/music_config_m4a.json", configFile.path, configName)
        val list = arrayListOf<MusicModel>()
        if (success) {
            try {
                val configFile = File(configFile, configName)
                val reader = BufferedReader(FileReader(configFile))
                val listType = MusicDownloaderListToken().type
                return reader.use { gson.fromJson<List<MusicModel>>(it, listType) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A failed download or a failed parse yields an empty list.
        return list
    }

    private class MusicDownloaderListToken : TypeToken<ArrayList<MusicModel>>()

    fun download(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        Downloader.prepare()
        /**
         * For a fileUrl of /a/b.m4a this gives b.m4a, the name MusicStore later checks for in
         * music_cache.
         */
        val fileName = musicModel.fileUrl.run { substring(lastIndexOf("/") + 1) }
        Downloader.download(musicHost + musicModel.fileUrl, cacheDir.path, fileName, object : DownloadListener {

            // A failed download must not leave a partial file in the cache
            override fun onError(code: Int, msg: String) {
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
}
