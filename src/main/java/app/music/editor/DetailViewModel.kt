package app.music.editor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.music4.MusicLocalStore
import app.videoeditor.data.DownloadListener
import app.videoeditor.data.MusicDownloadManager
import com.fenvaro.template.editor.data.MusicModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The template editor's music panel: the catalogue's tracks (saved on the device, else fetched from
 * the music host), their downloads into the music cache, the chosen entry and where in it the
 * music starts.
 */
class DetailViewModel(application: Application) : AndroidViewModel(application) {
    private val app get() = getApplication<Application>()
    private val musicStore by lazy { MusicLocalStore(app) }
    private val musicList = MutableStateFlow<MusicListState>(MusicListState.Loading)
    private val musicDownloads = MutableSharedFlow<DownloadState>(extraBufferCapacity = 16)
    private val timelinePositions = HashMap<Int, Long>()
    private var selectedMusicIndex = 0
    private var selectedMusicPath: String? = null

    fun musicListState(): Flow<MusicListState> = musicList
    fun downloadStates(): Flow<DownloadState> = musicDownloads
    fun selectedIndex(): Int = selectedMusicIndex
    fun setSelectedIndex(index: Int) {
        selectedMusicIndex = index
    }

    fun selectedPath(): String? = selectedMusicPath
    fun setSelectedPath(path: String?) {
        selectedMusicPath = path
    }

    /** The music's volume when the panel opens (full). */
    fun volume(): Float = 1f

    /** Where in its track the selected entry starts (µs), kept per entry. */
    fun selectTimelinePosition(progress: Long) {
        timelinePositions[selectedMusicIndex] = progress
    }

    fun progressFor(position: Int): Long = timelinePositions[position] ?: 0L

    fun savedPath(music: MusicModel): String? = musicStore.getCachedPath(music)

    /** The catalogue saved on the device, else fetched from the music host first. */
    fun load() {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                musicStore.loadMusicList().ifEmpty {
                    val configDir = File(app.getExternalFilesDir(null), "music_config").path
                    MusicDownloadManager.downloadSync(musicHost() + MUSIC_CONFIG, configDir, MUSIC_CONFIG.substringAfterLast('/'))
                    musicStore.loadMusicList()
                }
            }
            musicList.value = MusicListState.Loaded(list)
        }
    }

    /** Downloads a track into the music cache, reporting its progress and saved path. */
    fun download(music: MusicModel) {
        val cacheDir = File(app.getExternalFilesDir(null), "music_cache").path
        musicDownloads.tryEmit(DownloadState.Start(music))
        MusicDownloadManager.download(musicHost() + music.fileUrl, cacheDir, music.fileUrl.substringAfterLast('/'),
            object : DownloadListener {
                override fun onDownloadProgress(progress: Int) {
                    music.downloadProgress = progress
                    musicDownloads.tryEmit(DownloadState.Progress(music, progress))
                }

                override fun onDownloadSuccess(savePath: String) {
                    music.downloadState = 2
                    musicDownloads.tryEmit(DownloadState.Success(music, savePath))
                }

                override fun onDownloadFailed(code: Int, msg: String) {
                    music.downloadState = 3
                    musicDownloads.tryEmit(DownloadState.Failed(music))
                }
            })
    }

    private fun musicHost() = System.getProperty("backend.media.example", "https://media.example")!!

    private companion object {
        const val MUSIC_CONFIG = "/videoEditorCo/simple_editor/music_config_m4a.json"
    }
}
