/*
 * Reads the locally saved music config and checks which music files sit complete in the cache
 * directory. A file counts as downloaded only if it exists, is a non-empty regular file and its
 * MD5 matches the model's fileMd5. loadSavedList uses that test to set each entry's downloadState,
 * and getLocalPath uses it to decide whether to return a path.
 */
package app.music3

import android.content.Context
import com.fenvaro.slideshow.editor.data.MusicModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import app.videoeditor.data.FileMd5Checker

class MusicStore(appContext: Context) {

    private val configFile = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")

    /**
     * This is the same name MusicDownloader saves the config under, so this reads what
     * fetchMusicList wrote.
     */
    private val configName = "https://media.example/video_editor/simple_editor/music_config_m4a.json".run { substring(lastIndexOf("/") + 1) }

    private val gson = Gson()

    // The file name keeps its leading "/", which File(parent, child) resolves inside cacheDir
    fun isDownloaded(musicModel: MusicModel): Boolean {
        val fileName = musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/"))
        val file = File(cacheDir, fileName)
        // The cheap checks run first, so the MD5 hash is only computed for a non-empty regular
        // file.
        return file.exists() && file.isFile && file.length() > 0 && FileMd5Checker.checkMd5(musicModel.fileMd5, file)
    }

    private class MusicListToken : TypeToken<ArrayList<MusicModel>>() {}

    fun loadSavedList(): List<MusicModel> {
        return try {
            val configFile = File(configFile, configName)
            val listType = MusicListToken().type
            val list: List<MusicModel> = BufferedReader(FileReader(configFile)).use { reader ->
                gson.fromJson<List<MusicModel>>(reader, listType)
            }
            list.forEach { it.downloadState = if (isDownloaded(it)) 2 else 0 }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    fun getLocalPath(musicModel: MusicModel): String? {
        val cacheDir = File(cacheDir, musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/")))
        return if (isDownloaded(musicModel)) cacheDir.path else null
    }
}
