package app.music

import android.content.Context
import app.videoeditor.data.DownloadListener
import app.videoeditor.data.MusicDownloadManager
import com.fenvaro.editor.simple.data.MusicModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class MusicDownloader(appContext: Context) {
    private val configFile = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    private val configFileName = "https://media.example/videoEditorCo/simple_editor/music_config_m4a.json".substring("https://media.example/videoEditorCo/simple_editor/music_config_m4a.json".lastIndexOf("/") + 1)
    private val gson = Gson()

    /**
     * Both folders are created up front so downloads have an existing target directory.
     */
    init {
        configFile.mkdirs()
        cacheDir.mkdirs()
    }

    fun download(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        val musicDownloadManager: MusicDownloadManager = MusicDownloadManager
        musicDownloadManager.prepare()
        // The name keeps its leading slash, e.g. fileUrl "/music/a.m4a" gives "/a.m4a", which
        // matches the name MusicConfigLoader.isCached looks for.
        val fileName = musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/"))
        val fileUrl = System.getProperty("backend.media.example", "https://media.example") + musicModel.fileUrl
        musicDownloadManager.download(
            fileUrl, cacheDir.path, fileName, DownloadCallbackWrapper(onDownloadListener, this, fileName)
        )
    }

    fun loadConfig(): MutableList<MusicModel> {
        val musicDownloadManage = MusicDownloadManager
        // Its boolean result decides whether the saved file is parsed at all.
        val success = musicDownloadManage.downloadSync(
            System.getProperty("backend.media.example", "https://media.example") + "/videoEditorCo/simple_editor/music_config_m4a.json",
            configFile.path,
            configFileName
        )
        val collageTemplateListBean: MutableList<MusicModel> = ArrayList()

        if (success) {
            try {
                val configPath = File(configFile, configFileName);
                val jsonReader = BufferedReader(FileReader(configPath))
                val type = MusicListTypeToken().type
                // The token makes Gson build an ArrayList, so the cast to MutableList holds. Parse
                // errors fall through to the empty list below.
                return jsonReader.use { gson.fromJson<Any>(it, type) as MutableList<MusicModel> }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return collageTemplateListBean
    }


    internal class MusicListTypeToken : TypeToken<ArrayList<MusicModel>>()

    private class DownloadCallbackWrapper(
        private val listener: DownloadListener,
        private val downloader: MusicDownloader,
        private val fileName: String
    ) : DownloadListener {
        override fun onDownloadFailed(code: Int, msg: String) {
            // Whatever was written under this name is deleted before the failure is forwarded, so
            // that file is not left in music_cache.
            File(downloader.cacheDir, fileName).delete()
            listener.onDownloadFailed(code, msg)
        }

        override fun onDownloadSuccess(savePath: String) {
            listener.onDownloadSuccess(savePath)
        }

        override fun onDownloadProgress(progress: Int) {
            listener.onDownloadProgress(progress)
        }
    }
}
