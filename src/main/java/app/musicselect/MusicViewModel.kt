package app.musicselect

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.editor.EditorEngine
import app.music3.MusicRepository
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.slideshow.editor.data.MusicModel
import download.DownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The slideshow's music list as loaded: its tracks, or none. */
sealed interface MusicListState {
    data class Loaded(val items: List<MusicModel>) : MusicListState
    data object Empty : MusicListState
}

/** The music track of the timeline changed its download state: a track is now on disk. */
sealed interface DownloadState {
    data class Downloaded(val path: String) : DownloadState
}

/**
 * The slideshow's music panel: the track list (position 0 none, 1 a local file, 2.. the list), its
 * downloads, and the one audio component on the editor's timeline with its start and volume.
 */
class MusicViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = MusicRepository(app.applicationContext)
    private val listStates = MutableStateFlow<MusicListState>(MusicListState.Empty)
    private val downloads = MutableSharedFlow<DownloadEvent>(extraBufferCapacity = 16)
    private val downloadStateFlow = MutableSharedFlow<DownloadState>(extraBufferCapacity = 4)
    private val startTimes = HashMap<Int, Long>()

    var selectedPosition = 0
        private set
    var selectedPath: String? = null
        private set
    var volume = 1f
        private set
    var currentAudio: AVAudio? = null
        private set

    fun musicListStates(): Flow<MusicListState> = listStates
    fun downloadEvents(): Flow<DownloadEvent> = downloads
    fun downloadStates(): Flow<DownloadState> = downloadStateFlow

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.getMusicList()
            list.forEach { if (repository.isDownloaded(it)) it.downloadState = 2 }
            listStates.value = if (list.isEmpty()) MusicListState.Empty else MusicListState.Loaded(list)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setSelectedPath(path: String?) {
        selectedPath = path
    }

    /** The music's start (µs) for the selected entry: where the audio begins under the video. */
    fun setPosition(time: Long) {
        startTimes[selectedPosition] = time
        currentAudio?.let { it.clipStartTime = time; it.clipEndTime = time + it.engineEndTime - it.engineStartTime }
    }

    fun getStartTime(position: Int): Long = startTimes[position] ?: 0L

    fun resolvePath(musicModel: MusicModel): String? = repository.getLocalPath(musicModel)

    fun download(musicModel: MusicModel) {
        viewModelScope.launch(Dispatchers.IO) {
            downloads.emit(DownloadEvent.Start(musicModel))
            repository.downloadMusic(musicModel, object : DownloadListener {
                override fun onSuccess(savePath: String) {
                    musicModel.downloadState = 2
                    viewModelScope.launch { downloads.emit(DownloadEvent.Success(musicModel, savePath)) }
                    downloadStateFlow.tryEmit(DownloadState.Downloaded(savePath))
                }

                override fun onProgress(progress: Int) {
                    musicModel.downloadProgress = progress
                    downloads.tryEmit(DownloadEvent.Progress(musicModel, progress))
                }

                override fun onError(code: Int, msg: String) {
                    musicModel.downloadState = 0
                    viewModelScope.launch { downloads.emit(DownloadEvent.Failed(musicModel)) }
                }
            })
        }
    }

    /**
     * Puts the file at [path] on the timeline in place of the current music, over the whole video;
     * [done] says whether the engine took it. An empty path keeps the current music.
     */
    fun prepare(path: String, done: (Boolean) -> Unit) {
        if (path.isEmpty()) {
            done(currentAudio != null)
            return
        }
        stop()
        val audio = runCatching { EditorEngine.loadAudio(path) }.getOrNull() ?: return done(false)
        val duration = EditorEngine.getVideoState().duration
        val start = getStartTime(selectedPosition)
        audio.setLoop(true)
        audio.volume = volume
        audio.engineStartTime = 0
        audio.engineEndTime = duration
        audio.clipStartTime = start
        audio.clipEndTime = start + duration
        EditorEngine.addComponent(audio, object : ComponentCallback {
            override fun onAddSuccess() {
                currentAudio = audio
                done(true)
            }

            override fun onAddFailed() = done(false)
        })
    }

    /** Plays the timeline with its music from [startTime] (µs) of the track. */
    fun play(startTime: Long) {
        setPosition(startTime)
        EditorEngine.seekTo(0)
        EditorEngine.play()
    }

    /** Takes the music off the timeline. */
    fun stop() {
        currentAudio?.let { EditorEngine.removeComponent(it) }
        currentAudio = null
    }

    fun setVolume(volume: Float) {
        this.volume = volume
        currentAudio?.volume = volume
    }
}
