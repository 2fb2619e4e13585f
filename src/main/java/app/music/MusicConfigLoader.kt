/*
 * Reads the saved music list from disk and marks which tracks are already downloaded. The config
 * file lives in the music_config folder that MusicDownloader writes to, and audio files are looked
 * up in music_cache under the last path segment of each model's fileUrl.
 */
package app.music

import android.content.Context
import app.videoeditor.data.FileMd5Checker
import com.fenvaro.editor.simple.data.MusicModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class MusicConfigLoader(appContext: Context) {
    private val configFile = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    /**
     * Taking the text after the last '/' gives "music_config_m4a.json", the same name
     * MusicDownloader saves under.
     */
    private val configFileName = "https://media.example/videoEditorCo/simple_editor/music_config_m4a.json".substring("https://media.example/videoEditorCo/simple_editor/music_config_m4a.json".lastIndexOf("/") + 1)
    private val gson = Gson()

    fun getCachedPath(musicModel: MusicModel): String? {
        // Without +1 the slash is kept, e.g. "/x/a.m4a" gives "/a.m4a", and File(cacheDir,
        // "/a.m4a") still resolves to cacheDir/a.m4a.
        val fileName = musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/"))
        val file = File(cacheDir, fileName)
        return if (isCached(musicModel)) file.path else null
    }

    fun isCached(musicModel: MusicModel): Boolean {
        val fileName = musicModel.fileUrl.substring(musicModel.fileUrl.lastIndexOf("/"))
        val file = File(cacheDir, fileName)
        // The && chain short-circuits, so the MD5 hash is computed only for an existing, non-empty
        // regular file.
        return file.exists() && file.isFile && file.length() > 0 && FileMd5Checker.checkMd5(
            musicModel.fileMd5, file
        )
    }

    fun readConfig(): List<MusicModel> {
        // Any failure, such as a missing file or malformed JSON, yields an empty list, which
        // MusicRepository treats as no local config.
        return try {
            val configPath = File(configFile, configFileName)
            val jsonReader = BufferedReader(FileReader(configPath))
            val type = MusicListTypeToken().type
            val models: List<MusicModel> = jsonReader.use { gson.fromJson<List<MusicModel>>(it, type) }
            for (model in models) {
                // Each model's isDownloaded is refreshed from disk on every read, so it costs one
                // MD5 check per cached track.
                model.isDownloaded = isCached(model)
            }

            models
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * The subclass captures the generic ArrayList<MusicModel> type so Gson can build typed
     * elements.
     */
    internal class MusicListTypeToken : TypeToken<ArrayList<MusicModel>>()
}
