package com.fenvaro.template.editor.ui.edit

import android.app.Application
import android.view.SurfaceView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.editor.EditorEngine
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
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
    }

    sealed interface CoverState {
        data object Placeholder : CoverState
        data object Reset : CoverState
        data object Error : CoverState
    }

    data class LocationRequest(val value: String)

    data class PlaybackProgress(val fraction: Float, val positionMs: Long)

    val editActionFlow: Flow<EditAction> = MutableSharedFlow(replay = 1)
    val replaceStateFlow: Flow<ReplaceState> = MutableSharedFlow(replay = 1)
    private val coverStates = MutableSharedFlow<CoverState>(replay = 1)
    private val progress = MutableSharedFlow<PlaybackProgress>(replay = 1)
    private val locationRequests = MutableSharedFlow<LocationRequest>(replay = 1)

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
    fun locationText(): String = ""
    fun locationRequestValue(): String = template?.title.orEmpty()
    fun templateEditArgument(): List<AVComponent> = listOfNotNull(avTemplate)

    fun prepare() = EditorEngine.initEngine()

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
                    else loaded.addSection(slots.size - 1, mimeTypes[i], paths[i])
                }
            }
            EditorEngine.applyChanges()
            replaceStateFlow.emit(ReplaceState.Success)
            coverStates.emit(CoverState.Reset)
        }
    }

    fun bindSurface(surfaceView: SurfaceView) = EditorEngine.attachSurface(surfaceView)

    fun notifyChanged() = EditorEngine.applyChanges()

    fun seekTo(positionMs: Long) {
        EditorEngine.seekTo(positionMs * 1000)
        val duration = avTemplate?.duration() ?: 0L
        progress.tryEmit(PlaybackProgress(if (duration > 0) positionMs * 1000f / duration else 0f, positionMs))
    }

    fun pause() = EditorEngine.pause()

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
        EditorEngine.initEngine()
        EditorEngine.removeAllComponents()
    }

    fun release() {
        avTemplate = null
        EditorEngine.release()
    }
}
