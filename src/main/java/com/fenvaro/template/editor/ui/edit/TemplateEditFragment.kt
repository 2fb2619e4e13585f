package com.fenvaro.template.editor.ui.edit

import android.app.Application
import android.net.Uri
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import java.io.File
import android.content.Context
import android.view.SurfaceView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.editor.EditorEngine
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.data.TemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.util.Size

/**
 * The template editing view model (despite its name): loads a downloaded template's PAG into the
 * editor engine, fills its slots with the picked media, plays, seeks and exports it.
 */
class TemplateEditFragment(application: Application) : AndroidViewModel(application) {

    sealed interface EditAction {
        /** The template is loaded; templates[0] is its AVTemplate. */
        data class TemplateEditAction(val template: TemplateModel, val templates: List<AVComponent>) : EditAction
        data object EmptyEditAction : EditAction
        data object Retry : EditAction
    }

    interface ReplaceState {
        data object Loading : ReplaceState
        data object Replacing : ReplaceState
        data object Dynamic : ReplaceState
        data object Success : ReplaceState
        data object Hidden : ReplaceState
        data object Failed : ReplaceState
        /** The sections changed (removed, copied, moved): the template's image list as it is now. */
        data class Loaded(val images: List<TemplateImage>) : ReplaceState
    }

    interface CoverState {
        data object Placeholder : CoverState
        data object Reset : CoverState
        data object Error : CoverState
        data object Playing : CoverState
        data object Paused : CoverState
        data object Ended : CoverState
    }

    /** The template's timeline: how many sections hold media. */
    data class Timeline(val count: Int)

    data class LocationRequest(val value: String)

    data class PlaybackProgress(val fraction: Float, val positionMs: Long, val durationMs: Long = 0L)

    val editActionFlow: Flow<EditAction> = MutableSharedFlow(replay = 1)
    val replaceStateFlow: Flow<ReplaceState> = MutableSharedFlow(replay = 1)
    private val coverStates = MutableSharedFlow<CoverState>(replay = 1)
    private val progress = MutableSharedFlow<PlaybackProgress>(replay = 1)
    private val locationRequests = MutableSharedFlow<LocationRequest>(replay = 1)
    private val playStates = MutableSharedFlow<CoverState>(replay = 1)
    private val timelines = MutableSharedFlow<Timeline>(replay = 1)
    val playState: Flow<CoverState> = playStates
    val timeline: Flow<Timeline> = timelines
    private var music: AVAudio? = null
    private var positionMs = 0L
    private var wasPlaying = false

    /** The picked track's path; the panel reads the list's size. */
    val musicTracks = ArrayList<String>()

    var template: TemplateModel? = null
        private set
    private var avTemplate: AVTemplate? = null
    private var exporting = false

    fun editActionFlow(): MutableSharedFlow<EditAction> = editActionFlow as MutableSharedFlow
    fun replaceState(): Flow<ReplaceState> = replaceStateFlow
    fun initState(): Flow<EditAction> = editActionFlow
    fun coverState(): Flow<CoverState> = coverStates
    fun playbackProgress(): Flow<PlaybackProgress> = progress
    fun locationRequestFlow(): MutableSharedFlow<LocationRequest> = locationRequests
    /** The context the location texts are looked up with (Geocoder). */
    fun locationText(): Context = getApplication()
    fun locationRequestValue(): String = template?.title.orEmpty()
    fun templateEditArgument(): List<AVComponent> = listOfNotNull(avTemplate)

    val templateModel: TemplateModel? get() = template
    val images: List<TemplateImage> get() = avTemplate?.mImageList.orEmpty()
    val texts: List<TemplateText> get() = avTemplate?.mTextList.orEmpty()

    /** The template's length in ms. */
    val duration: Long get() = (avTemplate?.duration() ?: 0L) / 1000

    fun prepare() {
        EditorEngine.initEngine()
        EditorEngine.setPlayingCallback(object : PlayingCallback {
            override fun onPlayStart() { playStates.tryEmit(CoverState.Playing) }
            override fun onPlayPaused() { playStates.tryEmit(CoverState.Paused) }
            override fun onPlayCompleted() { playStates.tryEmit(CoverState.Ended) }
        })
    }

    fun setTemplate(model: TemplateModel) {
        template = model
    }

    /** Loads the template's downloaded PAG file; EmptyEditAction when it is not there. */
    fun loadTemplate(model: TemplateModel) {
        template = model
        viewModelScope.launch {
            (replaceStateFlow as MutableSharedFlow).emit(ReplaceState.Loading)
            val file = TemplateRepository.localFile(getApplication(), model)
            if (!file.exists()) {
                coverStates.emit(CoverState.Error)
                editActionFlow().emit(EditAction.EmptyEditAction)
                replaceStateFlow.emit(ReplaceState.Failed)
                return@launch
            }
            EditorEngine.initEngine()
            EditorEngine.removeAllComponents()
            val loaded = EditorEngine.loadTemplate(model.templateType)
            loaded.bindPagFile(EditorEngine.loadPag(file.path))
            EditorEngine.addComponent(loaded)
            avTemplate = loaded
            coverStates.emit(CoverState.Placeholder)
            editActionFlow().emit(EditAction.TemplateEditAction(model, templateEditArgument()))
        }
    }

    /** Puts each path (with its mime type) into the template's slots, in order. */
    fun replaceMedia(paths: List<String>, mimeTypes: List<String>) {
        val loaded = avTemplate ?: return
        viewModelScope.launch {
            (replaceStateFlow as MutableSharedFlow).emit(ReplaceState.Replacing)
            withContext(Dispatchers.Default) {
                val slots = loaded.getImageLayers()
                paths.indices.forEach { i ->
                    if (i < slots.size) loaded.replace(slots[i].materialLayer, mimeTypes[i], paths[i])
                    else loaded.addSection(i, mimeTypes[i], paths[i])
                }
            }
            EditorEngine.applyChanges()
            timelines.emit(Timeline(loaded.getImageLayers().size))
            replaceStateFlow.emit(ReplaceState.Success)
            coverStates.emit(CoverState.Reset)
        }
    }

    fun bindSurface(surfaceView: SurfaceView) = EditorEngine.attachSurface(surfaceView)

    fun notifyChanged() = EditorEngine.applyChanges()

    fun seekTo(positionMs: Long) {
        this.positionMs = positionMs
        EditorEngine.seekTo(positionMs * 1000)
        val duration = avTemplate?.duration() ?: 0L
        progress.tryEmit(PlaybackProgress(if (duration > 0) positionMs * 1000f / duration else 0f, positionMs, duration / 1000))
    }

    fun currentTime(): Long = positionMs

    /** Seek bar drag: playback pauses while dragging and resumes after when it was playing. */
    fun beginSeek() {
        wasPlaying = isPlaying()
        pausePlayback()
    }

    fun seekToProgress(positionMs: Long) = seekTo(positionMs)

    fun endSeek() {
        if (wasPlaying) play()
    }

    fun pause() = EditorEngine.pause()

    fun pausePlayback() = EditorEngine.pause()

    fun play() = EditorEngine.play()

    fun isPlaying(): Boolean = EditorEngine.isPlaying()

    fun selectedComponent(): AVComponent? = avTemplate

    fun findVideoComponent(image: TemplateImage): AVVideo? = avTemplate?.getVideo(image.materialLayer)

    fun findImageComponent(image: TemplateImage): AVImage? = avTemplate?.getImage(image.materialLayer)

    /** Empties the section at position (a type 1/2 template drops it), then reports the new list. */
    fun removeImage(image: TemplateImage, position: Int) = editSections {
        it.removeSection(image, it.mImageList.size > 1 && template?.templateType != 0)
    }

    /** Puts a copy of the section at position right after it. */
    fun duplicateImage(position: Int) = editSections {
        val image = it.mImageList[position]
        it.addSection(position + 1, image.replaceFileMime.orEmpty(), image.replaceFilePath.orEmpty())
    }

    fun moveImage(from: Int, to: Int) = editSections { it.moveItem(from, to) }

    private fun editSections(change: (AVTemplate) -> Unit) {
        val loaded = avTemplate ?: return
        viewModelScope.launch {
            (replaceStateFlow as MutableSharedFlow).emit(ReplaceState.Loading)
            runCatching { change(loaded) }.onFailure {
                replaceStateFlow.emit(ReplaceState.Failed)
                return@launch
            }
            EditorEngine.applyChanges()
            timelines.emit(Timeline(loaded.getImageLayers().size))
            replaceStateFlow.emit(ReplaceState.Loaded(loaded.mImageList.toList()))
        }
    }

    /** Events of the editor's tabs for the music panel: music cleared, picked or imported. */
    sealed interface EditEvent {
        data object Cleared : EditEvent
        data class Selected(val uri: Uri) : EditEvent
        data class Imported(val uri: Uri) : EditEvent
    }

    private val editEvents = MutableSharedFlow<EditEvent>(extraBufferCapacity = 4)
    private var audioStartUs = 0L

    fun editTabEvents(): Flow<EditEvent> = editEvents

    fun currentTemplate(): TemplateModel? = template

    /** The template's length in µs: the music's span on the timeline. */
    fun timelineDuration(): Long = avTemplate?.duration() ?: 0L

    /** The picked track plays under the whole template, looped. */
    fun setMusic(item: MusicItem) {
        addAudio(item.path, { it.setLoop(true) }, null)
        musicTracks.clear()
        musicTracks.add(item.path)
        editEvents.tryEmit(EditEvent.Selected(Uri.fromFile(File(item.path))))
    }

    /**
     * Puts the file's sound under the template in place of the current music (an empty path only
     * removes it); configure sets its span before it goes on the engine.
     */
    fun addAudio(path: String?, configure: (AVAudio) -> Unit, callback: ComponentCallback?) {
        music?.let { EditorEngine.removeComponent(it) }
        music = null
        if (path.isNullOrEmpty()) return EditorEngine.applyChanges()
        if (!File(path).isFile) return callback?.onAddFailed() ?: Unit
        val audio = EditorEngine.loadAudio(path)
        audio.setEngineStartTime(0L)
        audio.setEngineEndTime(timelineDuration().takeIf { it > 0 } ?: audio.engineEndTime)
        configure(audio)
        music = audio
        EditorEngine.addComponent(audio, callback)
        EditorEngine.applyChanges()
    }

    fun currentAudio(): AVAudio? = music

    /** Where in the track the music starts (µs); it runs for the template's length from there. */
    fun setCurrentPosition(positionUs: Long) {
        audioStartUs = positionUs
        music?.let {
            it.clipStartTime = positionUs
            it.clipEndTime = positionUs + timelineDuration()
        }
    }

    /** "None": the template plays without music. */
    fun resetPlayback() {
        removeMusic()
        editEvents.tryEmit(EditEvent.Cleared)
    }

    /** The imported entry: the last picked track goes back under the template. */
    fun prepareAudio() {
        musicTracks.lastOrNull()?.let { path ->
            addAudio(path, { it.clipStartTime = audioStartUs }, null)
        }
    }

    fun removeMusic() {
        music?.let { EditorEngine.removeComponent(it) }
        music = null
        musicTracks.clear()
        EditorEngine.applyChanges()
    }

    fun addText() = avTemplate?.setTextFromImageLayer()

    /** Writes the template to path at its own size, reporting to callback. */
    fun export(path: String, callback: CompositeCallback) {
        val model = template ?: return callback.onCompositeError("no template")
        exporting = true
        EditorEngine.startComposite(
            CompositeParams(path, Size(model.width.coerceAtLeast(1), model.height.coerceAtLeast(1)), 30),
            callback
        )
    }

    fun cancelExport() {
        if (exporting) EditorEngine.stop()
        exporting = false
    }

    fun closeEditor() = EditorEngine.stop()

    fun reset() {
        avTemplate = null
        music = null
        EditorEngine.initEngine()
        EditorEngine.removeAllComponents()
    }

    fun release() {
        avTemplate = null
        music = null
        EditorEngine.release()
    }
}
