/*
 * Reads the music list from the config file already on disk and checks which songs sit in the
 * cache folder, using the same folder and file names as MusicDownloader. loadMusicList marks each
 * song by isCached, and getCachedPath hands out a cached file's path only once isCached passes.
 */
package app.music4

import android.content.Context
import app.videoeditor.data.FileMd5Checker
import com.fenvaro.template.editor.data.MusicModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class MusicLocalStore(appContext: Context) {
    private val configDir = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    private val configName = "https://photo.example/videoEditor/simple_editor/music_config_m4a.json"
        .let { it.substring(it.lastIndexOf("/") + 1) }
    private val gson = Gson()
    fun loadMusicList(): List<MusicModel> {
        return try {
            val file = File(configDir, configName)
            BufferedReader(FileReader(file)).use { reader ->
                gson.fromJson<List<MusicModel>>(reader, MusicListType().type)
            }.onEach {
                    // 2 marks a verified cached file, 0 one still to download.
                    it.downloadState = if (isCached(it)) 2 else 0
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * fileUrl must contain "/": with none, substring(-1) throws.
     */
    fun isCached(musicModel: MusicModel): Boolean {
        // The name keeps its leading "/", which File resolves inside cacheDir
        val file = File(cacheDir, musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/")))
        // The MD5 check runs last, only on a non-empty regular file.
        return file.exists() && file.isFile && file.length() > 0 && FileMd5Checker.checkMd5(musicModel.fileMd5, file)
    }

    fun getCachedPath(musicModel: MusicModel): String? {
        val file = File(cacheDir, musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/")))
        return if (isCached(musicModel)) file.path else null
    }
}
