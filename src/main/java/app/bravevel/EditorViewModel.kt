package app.bravevel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.base.BaseEditorViewModel
import callbacks.ValueCallback
import app.editor.R
import app.editor.util.copyFrom
import app.history.EditorController
import app.menu.PairedActionItem
import app.music.MusicRepository
import com.fenvaro.editor.simple.data.MusicModel
import com.fenvaro.editor.simple.history.action.Music
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EditorViewModel(application: Application) : BaseEditorViewModel(application) {
    private val cache: MusicRepository = MusicRepository(application.applicationContext)

    // Audio state
    private val trimStateFlow = MutableStateFlow<TrimState>(TrimState.Idle)
    val trimState: StateFlow<TrimState> = trimStateFlow
    private val playStateFlow = MutableStateFlow<OnlineAdapterCallback>(OnlineAdapterCallback.Stopped)
    val playState: StateFlow<OnlineAdapterCallback> = playStateFlow
    private val commandChannel = MutableSharedFlow<Any>()
    val commandFlow: SharedFlow<Any> = commandChannel
    
    var clipStart = 0L
        private set
    var volume = 1f
        private set
    var position = 0
        private set
    var path: String? = null
        private set
    private var savedClipStart = 0L
    private var savedClipEnd = 0L
    var selectedIndex = 0
    private val musicList = mutableListOf<MusicModel>()
    private val loadMutex = Mutex()
    private val currentMusic = Music()


    // Listener
    private val musicCallback = object : ValueCallback { override fun onValue(value: Any?) { val data = value as Music
        // Computed before position is overwritten, so reload is true only when the snapshot
        // targets the slot already loaded; then only volume and clip range are reapplied instead
        // of rebuilding the engine audio.
        val reload = position == data.position
        clipStart = data.clipStart
        volume = data.volume
        position = data.position
        // Keeps currentMusic in step so the next recorded item uses this snapshot as its previous
        // state.
        currentMusic.copyFrom(data)
        when (position) {
            0 -> {
                // Passes false so clearing the audio records no new item.
                resetEditor(false)
                // Update UI video state
                viewModelScope.launch {
                    playStateFlow.emit(OnlineAdapterCallback.Stopped)
                }
            }
            1 -> {
                if (reload) {
                    applyVolume(volume)
                    setClipRange(data.clipStart, data.clipEnd, false)
                    viewModelScope.launch {
                        playStateFlow.emit(
                            OnlineAdapterCallback.Play(
                                position = position,
                                duration = data.duration,
                                startTime = clipStart,
                                canTrim = false,
                                volume = volume
                            )
                        )
                    }
                } else {
                    data.path?.let {
                        // Passes false so reloading the path records no history item.
                        loadAudio(it, position, clipStart, volume, false) { _ ->

                        }
                    }
                }
            }

            else -> {
                // For example, position 3 maps to musicList[1].
                val index = data.position - 2
                if (index >= 0) {
                    // Read under the same lock reloadMusicCache takes when it replaces the list.
                    val musicModel = synchronized(musicList) { musicList[index] }
                    if (isDownloadedModel(musicModel)) {
                        if (reload) {
                            applyVolume(volume)
                            setClipRange(data.clipStart, data.clipEnd, false)
                            // Update UI video state
                            viewModelScope.launch {
                                playStateFlow.emit(
                                    OnlineAdapterCallback.Play(
                                        position = position,
                                        duration = data.duration,
                                        startTime = clipStart,
                                        canTrim = false,
                                        volume = volume
                                    )
                                )
                            }
                        } else selectModel(musicModel, false) {
                        }
                    } else downloadModel(musicModel)
                }
            }
        }
    } }



    private fun isDownloadedModel(model: MusicModel): Boolean = model.isDownloaded


    /**
     * Announces the model to command collectors and resets progress to 0 before starting the
     * download; ModelDownloadListener reports the rest.
     */
    private fun downloadModel(musicModel: MusicModel) {
        viewModelScope.launch {
            commandChannel.emit(VideoTrimCommand.Generate(musicModel))
            commandChannel.emit(VideoTrimCommand.Progress(0))
        }
        cache.download(musicModel, ModelDownloadListener(musicModel, this))
    }

    /**
     * Maps the model to its slot and loads its cached file, or starts a download if the model is
     * not downloaded yet.
     */
    fun selectModel(
        musicModel: MusicModel,
        addToHistory: Boolean = true,
        callback: (Boolean) -> Unit
    ) {
        // Slots start at 2, so the first list entry gets position 2.
        position = 2+ musicList.indexOf(musicModel)
        // Captured so the coroutine uses this slot even if position changes before it runs.
        val pos=position
        clipStart = 0L
        viewModelScope.launch {
            // If getCachedPath returns null, nothing is loaded and callback is never invoked.
            if (isDownloadedModel(musicModel)) {
                cache.getCachedPath(musicModel)?.let { path ->
                    loadAudio(path, pos, clipStart, volume, addToHistory, callback)
                }
            } else downloadModel(musicModel)
        }
    }

    /**
     * Replaces the engine's audio with the file at path and reports success or failure through
     * callback and playState. With addToHistory it records a PairedActionItem; otherwise it
     * reapplies the range held in currentMusic.
     */
    fun loadAudio(
        path: String,
        newPosition: Int,
        startClip: Long = 0L,
        startVolume: Float = 1f,
        addToHistory: Boolean,
        callback: (Boolean) -> Unit
    ) {
        this.position = newPosition
        // The saved clip range is reused only when position 1 reloads the same path
        var canEdit = false
        // Only slot 1 keeps a saved trim. Loading a different path there, or having no saved end,
        // clears the saved range.
        if (newPosition == 1) {
            canEdit = TextUtils.equals(this.path, path) && savedClipStart >= 0 && savedClipEnd > 0L
            this.path = path
            if (!canEdit) {
                savedClipStart = 0L
                savedClipEnd = 0L
            }
        }
        // reset
        val list = engine.getVideoState().getAudioComponents()
        // Removes the first existing audio component so the new one replaces it.
        if (list.isNotEmpty()) {
            val audioComponent = list[0]
            engine.removeComponent(audioComponent)
            engine.applyChanges()
        }

        val newAudio = engine.createAudio(path)
        // Loops from engine time 0; the end time is set to the video duration once the audio is
        // added.
        newAudio.setLoop(true)
        newAudio.setEngineStartTime(0L)
        engine.addComponent(newAudio, object : ComponentCallback {

            override fun onAddSuccess() {
                // get result after load audio
                callback.invoke(true)
                engine.seekTo(0L)
                val duration = newAudio.getClipDuration()
                // A reload of the same slot 1 path restores the saved start; otherwise the
                // caller's start is used.
                clipStart = if (canEdit) savedClipStart else startClip
                volume = startVolume
                // if editor load same path audio
                if (canEdit) {
                    newAudio.setClipStartTime(savedClipStart)
                    newAudio.setClipEndTime(savedClipEnd)
                }
                newAudio.setEngineEndTime(engine.getVideoState().getDuration())
                newAudio.setTransitionFade(1000000L, true, true)
                if (addToHistory) {
                    val action = Music(
                        newPosition,
                        path,
                        duration,
                        clipStart,
                        if (canEdit) savedClipEnd else duration,
                        volume
                    )
                    // Copied before currentMusic is overwritten below, so the item pairs the old
                    // state with the new one.
                    val paired = Music().apply { this.copyFrom(currentMusic) }
                    val name = getApplication<Application>().getString(R.string.audio)
                    val item = PairedActionItem(paired, action, name, musicCallback)
                    EditorController.handleItem(item, false)
                    currentMusic.copyFrom(action)
                } else {
                    applyVolume(volume)
                    // Uses currentMusic, which musicCallback has already set from its snapshot
                    // before calling here.
                    setClipRange(currentMusic.clipStart, currentMusic.clipEnd, false)
                }
                // Update UI video state
                viewModelScope.launch {
                    playStateFlow.emit(
                        OnlineAdapterCallback.Play(
                            position = newPosition,
                            duration = duration,
                            startTime = clipStart,
                            canTrim = true,
                            volume = volume
                        )
                    )
                }
            }

            override fun onAddFailed() {
                // The saved slot 1 range is left as it was; only the selection is cleared.
                this@EditorViewModel.position = 0
                this@EditorViewModel.path = null
                viewModelScope.launch {
                    playStateFlow.emit(OnlineAdapterCallback.Stopped)
                }
                callback.invoke(false)
            }
        })
    }

    /**
     * Trims the first engine audio component. With saveAction it records a trim item whose
     * previous half is the old currentMusic; without it, it only updates state and emits Play for
     * the UI.
     */
    fun setClipRange(clipStart: Long, clipEnd: Long, saveAction: Boolean = true) {
        this.clipStart = clipStart
        if (saveAction) {
            // Starts from currentMusic so fields other than the range are carried over unchanged.
            val action = Music().apply { this.copyFrom(currentMusic) }
            action.clipStart = clipStart
            action.clipEnd = clipEnd
            val paired = Music().apply { this.copyFrom(currentMusic) }
            val name = getApplication<Application>().getString(R.string.trim)
            val item = PairedActionItem(paired, action, name, musicCallback)
            EditorController.handleItem(item, false)
        }
        // Updated after the item is built, because the item needs the old values as its previous
        // state.
        currentMusic.clipStart = clipStart
        currentMusic.clipEnd = clipEnd

        // Remembers the trim for slot 1 so loadAudio can restore it when the same path is loaded
        // again.
        if (position == 1) {
            savedClipStart = clipStart
            savedClipEnd = clipEnd
        }

        // Only the replay path emits here, with canTrim false.
        if (!saveAction) {
            // Update UI video state
            viewModelScope.launch {
                playStateFlow.emit(
                    OnlineAdapterCallback.Play(
                        position = position,
                        duration = currentMusic.duration,
                        startTime = this@EditorViewModel.clipStart,
                        canTrim = false,
                        volume = volume
                    )
                )
            }
        }

        // Set to engine
        val list = engine.getVideoState().getAudioComponents()
        if (list.isNotEmpty()) {
            val audio = list[0] as AVAudio
            audio.setClipStartTime(clipStart)
            audio.setClipEndTime(clipEnd)
        }
    }

    /**
     * The stored volume changes only when an audio component exists.
     */
    fun applyVolume(volume: Float) {
        val audioComponents = engine.getVideoState().getAudioComponents()
        if (audioComponents.isNotEmpty()) {
            (audioComponents[0] as AVAudio).setVolume(volume)
            this.volume = volume
        }
    }

    /**
     * Clears audio, volume and slot. With isReset it records an item going from the current music
     * to an empty Music; musicCallback passes false so replaying that item records nothing new.
     */
    fun resetEditor(isReset: Boolean = true) {
        clipStart = 0L
        volume = 1f
        position = 0
        if (isReset) {
            val action = Music()
            val data = Music().apply { this.copyFrom(currentMusic) }
            val name = getApplication<Application>().getString(R.string.audio)
            val item = PairedActionItem(data, action, name, musicCallback)
            EditorController.handleItem(item, false)
            currentMusic.copyFrom(action)
        }
        // Reset engine
        val list = engine.getVideoState().getAudioComponents()
        // ensure only 1 audio
        if (list.isNotEmpty()) {
            val audioComponent = list[0]
            engine.removeComponent(audioComponent)
            engine.applyChanges()
        }

        // Update UI video state
        viewModelScope.launch {
            playStateFlow.emit(OnlineAdapterCallback.Stopped)
        }
    }

    /**
     * Re-emits the current list under loadMutex, so it waits for any reload in progress.
     */
    fun refreshMusicList() {
        viewModelScope.launch(Dispatchers.IO) {
            loadMutex.withLock {
                trimStateFlow.emit(TrimState.Loaded(musicList))
            }
        }
    }

    /**
     * Loads the cached list on the IO dispatcher and replaces musicList under both the mutex and
     * the list lock before emitting it.
     */
    fun reloadMusicCache() {
        viewModelScope.launch(Dispatchers.IO) {
            loadMutex.withLock {
                val list = cache.loadMusicList()
                synchronized(musicList) {
                    musicList.clear()
                    musicList.addAll(list)
                }
                trimStateFlow.emit(TrimState.Loaded(musicList))
            }
        }
    }

    /**
     * Relays download events to commandFlow. On success it marks the model downloaded and selects
     * it with history.
     */
    class ModelDownloadListener(
        private val model: MusicModel,
        private val viewModel: EditorViewModel
    ) : app.videoeditor.data.DownloadListener {

        override fun onDownloadSuccess(savePath: String) {
            model.isDownloaded = true
            // Runs before the Downloaded command is emitted, because the emit happens in a later
            // coroutine.
            viewModel.selectModel(model, true) { }
            viewModel.viewModelScope.launch {
                viewModel.commandChannel.emit(VideoTrimCommand.Downloaded(savePath))
            }
        }

        override fun onDownloadFailed(code: Int, msg: String) {
            viewModel.viewModelScope.launch {
                viewModel.commandChannel.emit(VideoTrimCommand.Failed)
            }
        }

        override fun onDownloadProgress(progress: Int) {
            viewModel.viewModelScope.launch {
                viewModel.commandChannel.emit(VideoTrimCommand.Progress(progress))
            }
        }
    }

    /**
     * Fills musicList when the view model is created.
     */
    init {
        reloadMusicCache()
    }
}
