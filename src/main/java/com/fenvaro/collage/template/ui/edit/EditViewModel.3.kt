/*
 * Keeps a collage layout open for editing. The layout lives in uiState as ResultState.Success, and
 * the edit methods build a new layer list, pass it to updateLayout (which also stores it in the
 * SavedStateHandle) and emit an EditAction on events for the canvas to apply. Most edits can also
 * record a HistoryCommand whose undo and redo actions are replayed through EditEventCallback,
 * which calls the same methods with history turned off. Placeholder photos are re-rendered by the
 * layer cache with their filter and adjustments, and init forwards each new render as an
 * UpdateLayerBitmap event. Text and doodle layers get thumbnails rendered here, and export
 * compresses the rendered collage to JPEG, writes it into MediaStore and reports progress in
 * exportState.
 */
package com.fenvaro.collage.template.ui.edit

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.layer.view.CollageLayout
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.BackgroundType
import com.fenvaro.collage.template.data.model.BlurState
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateDoodle
import com.fenvaro.collage.template.data.model.CollageTemplateDoodleCircle
import com.fenvaro.collage.template.data.model.CollageTemplateDoodleLine
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import com.fenvaro.collage.template.data.model.CollageTemplateStickerParams
import com.fenvaro.collage.template.data.model.ColorState
import com.fenvaro.collage.template.data.model.GradientState
import com.fenvaro.collage.template.data.model.TextType
import app.collage.di.CollageModule
import app.draw.DrawnShape
import doodleres.R
import app.shape.ShapeType
import editmodel.BackgroundListState
import app.collage.CollageTemplateDoodleBrush
import app.collage.TransformOp
import editmodel.StickerListState
import app.collage.CollageTemplateText
import app.collage.FilterListState
import app.collage.GroupState
import app.sticker.viewmodel.StickerViewModel
import androidx.lifecycle.asFlow
import editmodel.defaultAdjustValue
import app.collage.render.dpToPx
import app.collage.render.renderDoodles
import app.collage.render.renderTextLayer
import app.collage.render.spToPx
import editor.EditorAction
import historycommand.HistoryCommand
import app.history.HistoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * The layoutId given here keys the layout and filter-intensity entries written by updateLayout and
 * saveFilterIntensities, while loadLayout builds its keys from its own argument. Most edit methods
 * read _uiState.value first and return unless it is ResultState.Success, so those intents are
 * dropped before a layout has loaded.
 */
class EditViewModel(
    private val application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val layoutId: Long
) : ViewModel() {

    /**
     * Set once by startLoading. While it is non-null, later StartLayerObserver intents are
     * ignored, so only one thumbnail collector runs.
     */
    private var loadingJob: Job? = null
    /**
     * The background layer as it was when BeginColorPicking arrived. EndColorPicking puts it back
     * if picking was cancelled, and clears it in both cases.
     */
    private var lastBgEditLayer: CollageTemplateEditableBackgroundLayer? = null
    /**
     * The filter snapshot taken by selectFilterLayer. A separate flag is kept because null is
     * itself a valid snapshot (no filter), so only the flag tells whether a snapshot exists.
     * applyFilterToPlaceholders uses it as the undo value and then clears both fields.
     */
    private var pendingFilterBeforeAction: CollageTemplateFilter? = null
    private var hasPendingFilterBeforeAction = false
    /**
     * The adjustment snapshot taken by selectAdjust. applyAdjust uses it as the undo value only
     * when it is non-null, then clears it and its flag, so only the first recorded step after
     * BeginAdjust starts from the snapshot.
     */
    private var pendingAdjustBeforeAction: CollageTemplateAdjust? = null
    private var hasPendingAdjustBeforeAction = false

    /**
     * templateRepository supplies the template directory and the parsed template for loadLayout;
     * stickerRepository feeds the sticker and background list states in init.
     */
    private val templateRepository = CollageModule.getCollageRepository(application)
    private val stickerRepository = CollageModule.getAssetLoader(application)
    /**
     * layerCache is the render pipeline for placeholder photos. It holds the filter list, takes
     * renderLayer requests made of a path, a filter and an adjustment set, and publishes its
     * results by layer id through getLayers(), which init turns into canvas events.
     */
    private val layerCache = CollageModule.getSessionManager()

    /**
     * Starts as Loading, and loadLayout moves it to Success or Error. Edits replace the Success
     * state as a whole through updateLayout.
     */
    private val _uiState = MutableStateFlow<ResultState>(ResultState.Loading)
    val uiState: StateFlow<ResultState> = _uiState

    /**
     * Before any export has run, observers read this as ExportProcessing(0f). saveImage then moves
     * it through progress values to ExportSuccess or ExportFailure.
     */
    private val _exportState = MutableStateFlow<ExportState>(ExportState.ExportProcessing(0f))
    val exportState: StateFlow<ExportState> = _exportState

    /**
     * Placeholders as first loaded, or as restored from saved state. addPlaceholder rebuilds a
     * removed placeholder from here. applyFilterToPlaceholders and applyAdjust also write their
     * filter and adjustments into these objects in place, so a restored placeholder shows the
     * current look.
     */
    private val _originalPlaceholders = MutableStateFlow<List<CollageTemplateEditablePlaceholderLayer>>(emptyList())
    val originalPlaceholders: StateFlow<List<CollageTemplateEditablePlaceholderLayer>> = _originalPlaceholders.asStateFlow()

    // Fallback image path used when no placeholder of the current layout carries one
    val mainImagePath: StateFlow<String?> = _originalPlaceholders
        .map { placeholders -> placeholders.firstOrNull()?.path }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * No replay and no extra buffer. Each emit suspends until the current collectors take the
     * event, and an event emitted while nothing collects is lost. emit is a suspending call, so
     * the methods here launch a coroutine for it.
     */
    private val _events = MutableSharedFlow<EditAction>()
    val events: SharedFlow<EditAction> = _events.asSharedFlow()

    /**
     * Changed only by SelectLayer and DeselectLayer; no edit method here reads it.
     */
    private val _selectedPlaceholderId = MutableStateFlow<Int?>(null)
    val selectedPlaceholderId: StateFlow<Int?> = _selectedPlaceholderId.asStateFlow()

    /**
     * Mirrors stickerRepository.stickers, which is collected in init for the life of the view
     * model.
     */
    private val _stickerListState = MutableStateFlow<StickerListState>(StickerListState.Loading)
    val stickerListState: StateFlow<StickerListState> = _stickerListState.asStateFlow()

    /**
     * The downloaded sticker groups (folders under files/sticker), read again on each collection,
     * so groups fetched from the shop show up when the sticker tabs are shown again.
     */
    fun stateFlow(): Flow<GroupState> =
        StickerViewModel(application).queryStickerGroupDownLoadedLiveData().asFlow()
            .map { groups -> if (groups.isEmpty()) GroupState.Empty else GroupState.Loaded(groups) }

    private val _backgroundListState = MutableStateFlow<BackgroundListState>(BackgroundListState.Loading)
    val backgroundListState: StateFlow<BackgroundListState> = _backgroundListState.asStateFlow()

    /**
     * Current doodle brush settings. Each brush setter updates one field here and also emits the
     * matching SetEditorDoodle event, so the panel state and the live editor change together.
     */
    private val _brushState = MutableStateFlow(CollageTemplateDoodleBrush.createDefault(application))
    val brushState: StateFlow<CollageTemplateDoodleBrush> = _brushState.asStateFlow()

    /**
     * The text being edited. selectTextLayer fills it from a text layer, or empties it for an
     * unknown id.
     */
    private val _textState = MutableStateFlow(CollageTemplateText.createEmpty())
    val textState: StateFlow<CollageTemplateText> = _textState

    /**
     * Stays Loading until generateFilterPreviews has produced a preview list.
     */
    private val _filterState = MutableStateFlow<FilterListState>(FilterListState.Loading)
    val filterState: StateFlow<FilterListState> = _filterState.asStateFlow()

    /**
     * Thumbnails of text and doodle layers, by layer id. generateThumbnails skips any id that
     * already has an entry, so removeLayer and updateTextLayer drop the entry of a layer that goes
     * away or changes its look.
     */
    private val _layerBitmaps = MutableStateFlow<Map<Int, Bitmap>>(emptyMap())
    val layerBitmaps: StateFlow<Map<Int, Bitmap>> = _layerBitmaps.asStateFlow()

    /**
     * Layer lists of loaded layouts only. distinctUntilChanged compares the lists with equals, so
     * a state update that leaves the layers equal does not run thumbnail generation again in
     * startLoading.
     */
    private val layersFlow: Flow<List<CollageTemplateEditableLayer>> = uiState
        .map { state -> (state as? ResultState.Success)?.layout?.layers }
        .filterNotNull()
        .distinctUntilChanged()

    /**
     * Four child coroutines start with the view model; the collectors among them run until
     * viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch {
            launch {
                stickerRepository.stickers.collect { _stickerListState.value = it }
            }
            launch {
                stickerRepository.backgrounds.collect { _backgroundListState.value = it }
            }
            launch {
                // Runs alongside the others, and nothing here waits for it to finish.
                layerCache.loadFilters(application)
            }
            launch {
                // Each layer the filter pipeline renders anew (a replaced photo, a filter, an
                // adjustment) goes to the canvas; renders from before this editor are skipped.
                var shown = layerCache.getLayers().value
                // Results are compared by reference, so a new result object for an id counts as
                // new even if it equals the old one. Example: shown {1→A}, then rendered {1→A′,
                // 2→B} emits events for 1 and 2, and the next map {1→A′, 2→B, 3→C} emits only 3.
                // An id that drops out of the map emits nothing.
                layerCache.getLayers().collect { rendered ->
                    rendered.filter { shown[it.key] !== it.value }.forEach { (id, result) ->
                        _events.emit(EditAction.UpdateLayerBitmap(id, result.bitmap, result.keepGeometry))
                    }
                    // The next map is compared with this snapshot, not with the first one.
                    shown = rendered
                }
            }
        }
    }

    /**
     * One callback instance is handed to every HistoryCommand built here, and history replays call
     * back into this view model through it.
     */
    private val editEventCallback: EditEventCallback = EditEventCallback(this)

    /**
     * Routes each UI intent to one edit method. Intents from the user pass true for history. Where
     * an existing layer or an insert index is asked for, they pass null and -1, which make the add
     * methods build a new layer and append it to the end of the list.
     */
    fun handleIntent(intent: EditIntent) {
        when (intent) {
            is EditIntent.ParseTemplate -> loadLayout(intent.templateIdentity)
            is EditIntent.UpdateLayerIndex -> {
                // The layer list sends positions; reorderLayers takes the id of the moved layer.
                val layers = (_uiState.value as? ResultState.Success)?.layout?.layers
                // fromPosition is turned into a layer id because reorderLayers moves layers by id;
                // toPosition stays a position. A fromPosition outside the list does nothing.
                layers?.getOrNull(intent.fromPosition)?.let { reorderLayers(it.id, intent.toPosition, true) }
            }
            is EditIntent.UpdateLayerTransform -> {
                // Starts as the identity matrix; getValues then overwrites all nine values of the
                // 3×3 matrix.
                val values = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)
                intent.matrix.getValues(values)
                // shouldApply is false, so no UpdateLayerTransform event goes back to the canvas
                // for this change; only the layout and history are updated.
                setTransform(intent.layerId, values, intent.addToHistory, false)
            }
            is EditIntent.UpdateLayerCropTransform -> setCropTransform(intent.layerId, intent.cropValues, true)
            is EditIntent.TransformSelectedLayer -> transformPlaceholder(intent.layerId, intent.op)
            is EditIntent.StartLayerObserver -> startLoading()
            is EditIntent.ApplyAdjust -> applyAdjust(intent.adjust, intent.addToHistory)
            is EditIntent.ApplyFilter -> applyFilterToPlaceholders(intent.filter, intent.addToHistory)
            is EditIntent.SelectFilter -> selectFilter(intent.lutName)
            is EditIntent.BeginFilterAdjust -> selectFilterLayer()
            is EditIntent.BeginAdjust -> selectAdjust(intent.adjustType)
            is EditIntent.ReplacePlaceholder -> updatePlaceholder(
                intent.layerId,
                intent.newImagePath,
                floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f),
                true
            )
            is EditIntent.RestorePlaceholder -> addPlaceholder(intent.layerId, null, -1, true)
            is EditIntent.SwapLayer -> swapPlaceholders(
                intent.fromLayerId,
                intent.toLayerId,
                floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f),
                floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f),
                true
            )
            is EditIntent.AddImageLayer -> addImageLayer(intent.path, null, -1, true)
            is EditIntent.AddStickerLayer -> addStickerLayer(intent.stickerParams, null, -1, true)
            is EditIntent.AddDoodleLayer -> addDoodleLayer(intent.doodleList, null, -1, true)
            is EditIntent.AddTextLayer -> addTextLayer(intent.text, null, -1, true)
            is EditIntent.UpdateTextLayer -> updateTextLayer(intent.text, true)
            is EditIntent.CopyLayer -> duplicateLayer(intent.layerId, null, true)
            is EditIntent.RemoveLayer -> removeLayer(intent.layerId, true)
            is EditIntent.ApplyBlurBackground -> applyBlur(intent.path, intent.radius, intent.sampling, true)
            is EditIntent.ApplyGradientBackground -> applyGradient(intent.drawableRes, true)
            is EditIntent.ApplyColorBackground -> applyColorBackgroundEditor(intent.color, intent.hsv, intent.isCustom, true)
            is EditIntent.ResetBlurImage -> applyBackgroundEdit(intent.updateRender, true)
            is EditIntent.BeginColorPicking -> selectBackgroundLayer()
            is EditIntent.EndColorPicking -> clearBackground(intent.cancelled)
            is EditIntent.SelectLayer -> _selectedPlaceholderId.value = intent.layerId
            is EditIntent.DeselectLayer -> _selectedPlaceholderId.value = null
            is EditIntent.SetCurrentText -> selectTextLayer(intent.layerId)
            is EditIntent.RequestTextEdit -> requestTextEdit()
            is EditIntent.ShowBackgroundPanel -> showBackgroundPanel(intent.show)
            is EditIntent.ClosePanel -> closePanel()
            is EditIntent.SetDoodleAlpha -> setDoodleAlpha(intent.alpha)
            is EditIntent.SetDoodleColor -> setDoodleColor(intent.color)
            is EditIntent.SetDoodleEraserStrokeWidth -> setEraserSize(intent.strokeWidth)
            is EditIntent.SetDoodleShape -> setDoodleShape(intent.shape)
            is EditIntent.SetDoodleStrokeWidth -> setStrokeWidth(intent.strokeWidth)
            is EditIntent.SetDoodleEraserStrokePreview -> setEraserMode(intent.enable)
            is EditIntent.SetDoodleStrokePreview -> setStrokePreview(intent.enable)
            is EditIntent.OnDoodlingAdded -> {
                // Undo replays OnDoodlingRemoveAction and redo replays OnDoodlingAddAction for the
                // same doodle through the callback, which emits the matching events. The layout
                // itself is not changed by this step.
                val command = HistoryCommand(
                    EditorAction.OnDoodlingRemoveAction(intent.doodle),
                    EditorAction.OnDoodlingAddAction(intent.doodle),
                    "",
                    editEventCallback
                )
                HistoryManager.execute(command, false)
            }
            is EditIntent.BeginDoodling -> viewModelScope.launch { _events.emit(EditAction.StartDoodleEditor) }
            is EditIntent.EndDoodling -> viewModelScope.launch { _events.emit(EditAction.StopDoodleEditor(intent.addDoodles)) }
            is EditIntent.ClearDoodles -> viewModelScope.launch { _events.emit(EditAction.ClearDoodles) }
            is EditIntent.GenerateFilterPreviewBitmap -> generateFilterPreviews()
            is EditIntent.Export -> exportBitmap(intent.layout, intent.size, intent.folderName)
        }
    }

    /**
     * Reads the SavedStateHandle first, so a recreated process reopens the edited layout instead
     * of the template; the template is read again only when no layout was saved. On failure
     * uiState becomes Error with the exception message, which may be null.
     */
    fun loadLayout(layoutId: Long) {
        viewModelScope.launch {
            _uiState.value = ResultState.Loading
            val directory = templateRepository.getTemplateDirPath(layoutId)
            // Keys are built from this argument, which shadows the constructor's layoutId;
            // updateLayout writes under the constructor value.
            val layoutKey = LAYOUT_STATE_KEY_PREFIX + layoutId
            val savedLayout = savedStateHandle.get<CollageTemplateEditableLayout>(layoutKey)
            val placeholdersKey = ORIGINAL_PLACEHOLDERS_KEY_PREFIX + layoutId
            // When only the layout was saved, the originals default to an empty list.
            // addPlaceholder then has nothing to restore from, and mainImagePath stays null.
            if (savedLayout != null) {
                _originalPlaceholders.value =
                    savedStateHandle.get<List<CollageTemplateEditablePlaceholderLayer>>(placeholdersKey) ?: emptyList()
                _uiState.value = ResultState.Success(savedLayout)
                return@launch
            }

            val result = templateRepository.loadTemplate(layoutId)
            result.onSuccess { layout ->
                val maxId = layout.layers.maxOfOrNull { it.id } ?: 0
                // Raises the id counter to the template's highest layer id, so nextLayerId
                // (counter + 1) cannot hand out one of the template's ids. Example: template ids 1
                // to 5 and counter 0 → counter becomes 5 and the first new layer gets 6. A counter
                // already at 9 is left as it is.
                if (getLayerIdCounter() < maxId) {
                    saveLayerIdCounter(maxId)
                }
                val editableLayers = layout.layers.map { layer ->
                    CollageTemplateEditableLayer.fromTemplateLayer(layer, directory)
                }
                val editableLayout = CollageTemplateEditableLayout(layout.width, layout.height, editableLayers)
                // Stored before uiState changes, so the first Success state is already in saved
                // state.
                savedStateHandle[layoutKey] = editableLayout
                val placeholders = editableLayers.filterIsInstance<CollageTemplateEditablePlaceholderLayer>()
                // These are the same objects as the placeholders in editableLayers, so in-place
                // writes to the originals also reach any layout that still holds them.
                _originalPlaceholders.value = placeholders
                savedStateHandle[placeholdersKey] = placeholders
                _uiState.value = ResultState.Success(editableLayout)
            }
            // onSuccess handles the layout, and a failed result ends here in Error.
            result.exceptionOrNull()?.let { error ->
                _uiState.value = ResultState.Error(error.message)
            }
        }
    }

    /**
     * Turns a background layer into the action that brings it back; it is used as the undo side of
     * background commands. It returns null when the active type has no state of its own, for
     * example GRADIENT with a null drawableRes, and callers then record no history for that
     * change.
     */
    fun toBackgroundParams(bg: CollageTemplateEditableBackgroundLayer): EditorAction? {
        return when (bg.activeType) {
            BackgroundType.COLOR -> {
                val color = bg.color
                if (color != null) {
                    EditorAction.ColorBackgroundAction(color.color, color.hsv, color.isCustom)
                } else null
            }
            BackgroundType.GRADIENT -> {
                val drawableRes = bg.gradient?.drawableRes
                if (drawableRes != null) {
                    EditorAction.GradientBackgroundAction(drawableRes)
                } else null
            }
            BackgroundType.BLUR -> {
                val blur = bg.blur
                if (blur != null) {
                    EditorAction.BlurBackgroundAction(blur.path, blur.radius, blur.sampling)
                } else null
            }
        }
    }

    /**
     * Reads the whole map, sets one entry and writes the map back, so the intensities of other
     * LUTs are kept. Example: {"a": 0.3} plus ("b", 0.7) → {"a": 0.3, "b": 0.7}.
     */
    fun saveFilterIntensity(lutName: String, value: Float) {
        val map = filterIntensities()
        map[lutName] = value
        saveFilterIntensities(map)
    }

    /**
     * Removes the layer with this id and drops its thumbnail. With history on, the undo side
     * re-adds the same layer object at its old index. Background layers and other types not listed
     * below record no history entry.
     */
    fun removeLayer(layerId: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        val layerIndex = layout.layers.indexOfFirst { it.id == layerId }
        if (layerIndex > -1) {
            val layerToRemove = layout.layers[layerIndex]
            // Subtracting an element removes the first element equal to layerToRemove.
            updateLayout(currentState, layout.layers - layerToRemove)
            if (_layerBitmaps.value.containsKey(layerId)) {
                _layerBitmaps.value = _layerBitmaps.value - layerId
            }

            // History is recorded inside the coroutine after the RemoveLayer event has been
            // emitted, not before the method returns.
            viewModelScope.launch {
                _events.emit(EditAction.RemoveLayer(layerId))
                if (shouldHistory) {
                    // A text restore rebuilds CollageTemplateText from the stored "#RRGGBB"
                    // string, so the restored text colour is opaque.
                    val restoreAction: EditorAction? = when (layerToRemove) {
                        is CollageTemplateEditablePlaceholderLayer ->
                            EditorAction.AddPlaceholderLayerAction(layerId, layerToRemove, layerIndex)
                        is CollageTemplateEditableTextLayer -> EditorAction.AddTextLayerAction(
                            CollageTemplateText(
                                layerToRemove.id,
                                layerToRemove.text,
                                Color.parseColor(layerToRemove.textColor),
                                layerToRemove.backgroundColor
                            ),
                            layerToRemove,
                            layerIndex
                        )
                        is CollageTemplateEditableImageLayer -> {
                            // An image layer with sticker params is restored as a sticker; any
                            // other image layer is restored as a plain image from its path.
                            val stickerParams = layerToRemove.stickerParams
                            if (stickerParams != null) {
                                EditorAction.AddStickerLayerAction(stickerParams, layerToRemove, layerIndex)
                            } else {
                                EditorAction.AddImageLayerAction(layerToRemove.path, layerToRemove, layerIndex)
                            }
                        }
                        else -> null
                    }
                    if (restoreAction != null) {
                        HistoryManager.execute(
                            HistoryCommand(restoreAction, EditorAction.RemoveLayerAction(layerId), "", editEventCallback),
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Puts a new photo and crop matrix into one placeholder, which keeps its id, position, filter
     * and adjustments. The layout goes through updateLayout even when no placeholder matches, but
     * the method then stops before history, events and rendering.
     */
    fun updatePlaceholder(placeholderId: Int, pathDst: String, layerMatrix: FloatArray, hasUndo: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        var newPlaceholder: CollageTemplateEditablePlaceholderLayer? = null
        var oldPlaceholder: CollageTemplateEditablePlaceholderLayer? = null

        val updatedLayers = layout.layers.map { layer ->
            if (layer.id == placeholderId && layer is CollageTemplateEditablePlaceholderLayer) {
                val replaced = layer.copy(path = pathDst, cropTransformValue = layerMatrix)
                newPlaceholder = replaced
                oldPlaceholder = layer
                replaced
            } else layer
        }
        updateLayout(currentState, updatedLayers)

        val updated = newPlaceholder ?: return
        val old = oldPlaceholder
        if (hasUndo && old != null) {
            // The undo side restores the old path and crop, and redo uses the new ones. Both
            // replay through this method with hasUndo false.
            val before = EditorAction.ReplaceLayerAction(placeholderId, old.path, old.cropTransformValue)
            val after = EditorAction.ReplaceLayerAction(placeholderId, pathDst, updated.cropTransformValue)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        // The crop event goes out first. The placeholder is then rendered with its current filter
        // and adjustments, and the result comes back through the getLayers collector in init.
        viewModelScope.launch {
            _events.emit(EditAction.UpdateLayerCropTransform(placeholderId, updated.cropTransformValue))
            layerCache.renderLayer(updated.id, updated.path, updated.filter, updated.adjustSet, false, application)
        }
    }

    /**
     * Switches the background to a blur of the main photo. An existing blur keeps its radius and
     * sampling and only takes the new path; without one, radius 0 and sampling 2 are used.
     * Example: after a colour pick the blur is (p, -1, -1), so the result is (mainPath, -1, -1).
     * With no photo path the blur is cleared and the active type stays as it was, while gradient
     * and colour are cleared anyway.
     */
    fun applyBackgroundEdit(notify: Boolean, shouldHistory: Boolean) {
        val currentState = _uiState.value as? ResultState.Success ?: return

        val mainPath = findPlaceholderPath(currentState.layout.layers)
        // Defaults that the lambda overwrites with the blur it actually applies; the event after
        // updateBackgroundLayer reads these.
        var radius = 0
        var sampling = 2
        // The lambda runs once for each background layer in the list, and records a history step
        // each time when asked.
        updateBackgroundLayer { bgLayer ->
            val blurState = if (mainPath != null) {
                bgLayer.blur?.copy(path = mainPath) ?: BlurState(mainPath, radius, sampling)
            } else null
            if (blurState != null) {
                radius = blurState.radius
                sampling = blurState.sampling
            }
            // Recorded with the blur that is applied: an existing blur keeps its radius and
            // sampling.
            if (shouldHistory && notify && mainPath != null) {
                val before = toBackgroundParams(bgLayer)
                if (before != null) {
                    val command = HistoryCommand(
                        before,
                        EditorAction.BlurBackgroundAction(mainPath, radius, sampling),
                        "",
                        editEventCallback
                    )
                    HistoryManager.execute(command, false)
                }
            }
            // Int.MIN_VALUE with a zero HSV array is the colour state stored whenever colour is
            // not the active background, as in applyBlur and applyGradient.
            bgLayer.copy(
                activeType = if (blurState != null) BackgroundType.BLUR else bgLayer.activeType,
                blur = blurState,
                gradient = GradientState(null),
                color = ColorState(Int.MIN_VALUE, FloatArray(3), false)
            )
        }
        // With notify false only the layout changes, and no event reaches the canvas.
        if (notify && mainPath != null) {
            viewModelScope.launch {
                _events.emit(EditAction.UpdateLayerBlurBackground(mainPath, radius, sampling))
            }
        }
    }

    /**
     * The first placeholder in layer order decides. When its path is null or empty, or there is no
     * placeholder, the first original placeholder's path is used, which can itself be null.
     */
    fun findPlaceholderPath(layers: List<CollageTemplateEditableLayer>): String? {
        val placeholder = layers.firstOrNull { it is CollageTemplateEditablePlaceholderLayer } as? CollageTemplateEditablePlaceholderLayer
        val path = placeholder?.path
        return if (!path.isNullOrEmpty()) path else mainImagePath.value
    }

    /**
     * Works in two modes. With a layer given (undo replay), that layer is inserted as it is. With
     * null, the placeholder is rebuilt from the originals with its original photo and identity
     * transform and crop; this returns early if no original has the id or a layer with the id is
     * already present, so this path never adds a placeholder twice.
     */
    fun addPlaceholder(
        placeholderId: Int,
        placeholder: CollageTemplateEditablePlaceholderLayer?,
        insertIndex: Int,
        shouldHistory: Boolean
    ) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layers = currentState.layout.layers
        val newPlaceholder = placeholder ?: run {
            val existing = _originalPlaceholders.value.firstOrNull { it.id == placeholderId } ?: return
            if (layers.any { it.id == placeholderId }) return
            existing.copy(
                path = existing.originalPath,
                transformValue = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f),
                cropTransformValue = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)
            )
        }

        // An index outside 0..size appends. Example: with 3 layers, index 1 inserts before the
        // second layer, and index 3, -1 or 5 all end up at position 3.
        val updatedLayers = layers.toMutableList().apply {
            if (insertIndex >= 0 && insertIndex <= size) {
                add(insertIndex, newPlaceholder)
            } else {
                add(newPlaceholder)
            }
        }
        updateLayout(currentState, updatedLayers)

        if (shouldHistory) {
            val before = EditorAction.RemoveLayerAction(newPlaceholder.id)
            // The index stored for redo is the one passed in, -1 included, so redo appends again.
            val after = EditorAction.AddPlaceholderLayerAction(placeholderId, newPlaceholder, insertIndex)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        // The AddLayer event carries the layout from before the insert. The render request follows
        // the event after a 100 ms delay.
        viewModelScope.launch {
            _events.emit(EditAction.AddLayer(currentState.layout, newPlaceholder, insertIndex))
            delay(100L)
            layerCache.renderLayer(newPlaceholder.id, newPlaceholder.path, newPlaceholder.filter, newPlaceholder.adjustSet, false, application)
        }
    }

    /**
     * Previews for the filter panel: the first placeholder's photo through each preset filter.
     * Without a loaded layout or a placeholder photo nothing is generated.
     */
    fun generateFilterPreviews() {
        // Without a loaded layout, or without any placeholder path or original path, the method
        // returns and filterState is not touched.
        val layers = (_uiState.value as? ResultState.Success)?.layout?.layers ?: return
        val path = findPlaceholderPath(layers) ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher; first() takes the first list the flow emits and cancels
            // the rest.
            _filterState.value = FilterListState.Loaded(layerCache.createTemplateLayer(application, path).first())
        }
    }

    /**
     * An empty name removes the filter from all placeholders, and an unknown name changes nothing.
     * Otherwise a remembered intensity for this LUT replaces the preset's own. Example: with {"x":
     * 0.4} remembered, selecting "x" applies it at 0.4.
     */
    fun selectFilter(name: String) {
        if (name.length == 0) {
            applyFilterToPlaceholders(null, true)
            return
        }
        val filter = layerCache.filters.firstOrNull { it.lutName == name } ?: return
        val intensity = filterIntensities()[name]
        applyFilterToPlaceholders(filter.copy(intensity = intensity ?: filter.intensity), true)
    }

    /**
     * Turns drawn shapes into one image layer that stores them as CollageTemplateDoodle entries,
     * sized to the union of their bounds plus padding. An empty list leaves the bounds inverted,
     * RectF.isEmpty is then true, and nothing happens, on replay too.
     */
    fun addDoodleLayer(doodles: List<DrawnShape>, existingLayer: CollageTemplateEditableImageLayer?, insertIndex: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        // Inverted start values, so the first shape's bounds replace them on every side.
        val bounds = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        val doodleList = mutableListOf<CollageTemplateDoodle>()

        doodles.forEach { shape ->
            val shapeBounds = shape.computeBounds()
            bounds.left = minOf(bounds.left, shapeBounds.left)
            bounds.top = minOf(bounds.top, shapeBounds.top)
            bounds.right = maxOf(bounds.right, shapeBounds.right)
            bounds.bottom = maxOf(bounds.bottom, shapeBounds.bottom)

            // Lines, circles and free paths keep their own data, and the shape type is stored by
            // name.
            val line = shape.line?.let { CollageTemplateDoodleLine(it.start, it.end, it.path?.pathData) }
            val circle = shape.circle?.let { CollageTemplateDoodleCircle(it.center, it.radius) }
            doodleList.add(
                CollageTemplateDoodle(
                    shape.path?.pathData,
                    shape.bounds,
                    line,
                    circle,
                    shape.strokeWidth,
                    shape.color,
                    shape.alpha,
                    shape.shapeType.name
                )
            )
        }

        if (!bounds.isEmpty) {
            // On replay the saved layer is reused as it is; bounds and padding only shape a new
            // layer. Example: shapes spanning x 10..110 and y 20..70 with padding 8 → a layer at
            // (2, 12), 116 by 66.
            val newLayer = existingLayer ?: run {
                val padding = application.resources.getDimensionPixelSize(R.dimen.doodle_layer_padding).toFloat()
                bounds.left -= padding
                bounds.top -= padding
                bounds.right += padding
                bounds.bottom += padding

                // roundToInt gives whole-pixel width and height, while left and top stay
                // fractional.
                val bgWidth = bounds.width().roundToInt()
                val bgHeight = bounds.height().roundToInt()

                CollageTemplateEditableImageLayer(
                    nextLayerId(),
                    0f,
                    bounds.left,
                    bounds.top,
                    bgWidth.toFloat(),
                    bgHeight.toFloat(),
                    "",
                    "",
                    doodleList = doodleList
                )
            }

            // The event is launched before the layout update but carries the layout from before
            // the insert, as in the other add methods.
            viewModelScope.launch {
                _events.emit(EditAction.AddLayer(layout, newLayer, insertIndex))
            }

            val layers = layout.layers.toMutableList()
            if (insertIndex >= 0 && insertIndex <= layers.size) {
                layers.add(insertIndex, newLayer)
            } else {
                layers.add(newLayer)
            }

            updateLayout(currentState, layers)

            // Redo re-adds this same layer object, so the layer keeps its id across undo and redo.
            if (shouldHistory) {
                val before = EditorAction.RemoveLayerAction(newLayer.id)
                val after = EditorAction.AddDoodleLayerAction(doodles, newLayer, insertIndex)
                HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
            }
        }
    }

    /**
     * Loads the text panel state from a text layer. Any other id leaves an empty text state.
     */
    fun selectTextLayer(layerId: Int) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        // The colour is parsed from the stored "#RRGGBB" string, so it comes back opaque.
        val textLayer = currentState.layout.layers
            .firstOrNull { it.id == layerId && it is CollageTemplateEditableTextLayer } as? CollageTemplateEditableTextLayer
        val textState = if (textLayer != null) {
            CollageTemplateText(
                layerId,
                textLayer.text,
                Color.parseColor(textLayer.textColor),
                textLayer.backgroundColor
            )
        } else {
            CollageTemplateText.createEmpty()
        }
        _textState.value = textState
    }

    /**
     * Adds a 128 dp square image layer near the middle of the layout. (layout.width - size) / 2 is
     * the left edge of a centred square, and fraction·size - size/2 shifts it by −10 % to +10 % of
     * its size. Example: width 1080 and size 384 → centred left 348; fraction 0.40 gives 309.6 and
     * 0.60 gives 386.4.
     */
    fun addImageLayer(path: String, existingLayer: CollageTemplateEditableImageLayer?, insertIndex: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        val newLayer = existingLayer ?: run {
            val size = application.dpToPx(128f)
            val height = application.dpToPx(128f)
            val centerX = (layout.width - size) / 2f
            val centerY = (layout.height - height) / 2f
            val random = Random(System.currentTimeMillis())
            // nextInt(40, 61) yields 40 to 60 inclusive, and the generator is seeded with the
            // current time.
            val fractionX = random.nextInt(40, 61) / 100f
            val fractionY = random.nextInt(40, 61) / 100f

            CollageTemplateEditableImageLayer(
                nextLayerId(),
                0f,
                centerX + fractionX * size - size / 2f,
                centerY + fractionY * height - height / 2f,
                size,
                height,
                path,
                ""
            )
        }

        // An index outside 0..size appends, as in addPlaceholder.
        val layers = layout.layers.toMutableList()
        if (insertIndex >= 0 && insertIndex <= layers.size) {
            layers.add(insertIndex, newLayer)
        } else {
            layers.add(newLayer)
        }

        updateLayout(currentState, layers)

        // Redo carries the same layer, so its id, position and transform come back unchanged.
        if (shouldHistory) {
            val before = EditorAction.RemoveLayerAction(newLayer.id)
            val after = EditorAction.AddImageLayerAction(path, newLayer, insertIndex)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        viewModelScope.launch {
            _events.emit(EditAction.AddLayer(layout, newLayer, insertIndex))
        }
    }

    /**
     * Uses the same placement as addImageLayer, but works it out before the existingLayer check,
     * so replay computes it and then ignores it. The layer's path is empty; the sticker comes from
     * its params.
     */
    fun addStickerLayer(params: CollageTemplateStickerParams, existingLayer: CollageTemplateEditableImageLayer?, insertIndex: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        val size = application.dpToPx(128f)
        val height = application.dpToPx(128f)
        val centerX = (layout.width - size) / 2f
        val centerY = (layout.height - height) / 2f
        val random = Random(System.currentTimeMillis())
        val fractionX = random.nextInt(40, 61) / 100f
        val fractionY = random.nextInt(40, 61) / 100f
        val left = centerX + fractionX * size - size / 2f
        val top = centerY + fractionY * height - height / 2f

        val newLayer = existingLayer ?: CollageTemplateEditableImageLayer(
            nextLayerId(),
            0f,
            left,
            top,
            size,
            height,
            "",
            "",
            stickerParams = params
        )

        val layers = layout.layers.toMutableList()
        if (insertIndex >= 0 && insertIndex <= layers.size) {
            layers.add(insertIndex, newLayer)
        } else {
            layers.add(newLayer)
        }

        updateLayout(currentState, layers)

        if (shouldHistory) {
            val before = EditorAction.RemoveLayerAction(newLayer.id)
            val after = EditorAction.AddStickerLayerAction(params, newLayer, insertIndex)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        viewModelScope.launch {
            _events.emit(EditAction.AddLayer(layout, newLayer, insertIndex))
        }
    }

    /**
     * A new text layer gets the same jittered 128 dp placement as an image layer, a 16 sp text
     * size and its colour as "#RRGGBB". Example: textColor 0x80112233 is stored as "#112233", so
     * the alpha is dropped. Replay inserts the given layer unchanged.
     */
    fun addTextLayer(textState: CollageTemplateText, existingLayer: CollageTemplateEditableTextLayer?, insertIndex: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        val newLayer = existingLayer ?: run {
            val size = application.dpToPx(128f)
            val height = application.dpToPx(128f)
            val centerX = (layout.width - size) / 2f
            val centerY = (layout.height - height) / 2f
            val random = Random(System.currentTimeMillis())
            val fractionX = random.nextInt(40, 61) / 100f
            val fractionY = random.nextInt(40, 61) / 100f

            CollageTemplateEditableTextLayer(
                nextLayerId(),
                0f,
                centerX + fractionX * size - size / 2f,
                centerY + fractionY * height - height / 2f,
                size,
                height,
                textState.text,
                TextType.TEXT,
                application.spToPx(16f),
                String.format("#%06X", 0xFFFFFF and textState.textColor),
                0,
                "DEFAULT",
                0f,
                0f,
                "ALIGN_CENTER",
                -1,
                textState.backgroundColor
            )
        }

        // Emitted with the layout from before the insert. Once StartLayerObserver has started the
        // collector, the text thumbnail comes from it when the new layer list arrives.
        viewModelScope.launch {
            _events.emit(EditAction.AddLayer(layout, newLayer, insertIndex))
        }

        val layers = layout.layers.toMutableList()
        if (insertIndex >= 0 && insertIndex <= layers.size) {
            layers.add(insertIndex, newLayer)
        } else {
            layers.add(newLayer)
        }

        updateLayout(currentState, layers)

        if (shouldHistory) {
            val before = EditorAction.RemoveLayerAction(newLayer.id)
            val after = EditorAction.AddTextLayerAction(textState, newLayer, insertIndex)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }
    }

    /**
     * Sends an event only; no brush state is kept for the preview.
     */
    fun setStrokePreview(enabled: Boolean) {
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleStrokePreview(enabled))
        }
    }

    /**
     * Sets one adjustment on every placeholder and on the originals, records history if asked and
     * re-renders each placeholder. shouldApply is true only on replay, where SyncAdjust also goes
     * out as an event.
     */
    fun applyAdjust(current: CollageTemplateAdjust, shouldHistory: Boolean, shouldApply: Boolean = false) {
        val currentState = _uiState.value as? ResultState.Success ?: return

        var previousAdjust: CollageTemplateAdjust? = null
        val updatedLayers = currentState.layout.layers.map { layer ->
            if (layer is CollageTemplateEditablePlaceholderLayer) {
                // The undo value comes from the first placeholder that has this adjust type; the
                // copy keeps it apart from later changes.
                if (previousAdjust == null) {
                    previousAdjust = layer.adjustSet.firstOrNull { it.adjustType == current.adjustType }?.copy()
                }
                // The minus removes an element equal to current, and a fresh copy is added, so
                // each placeholder gets its own copy.
                layer.copy(adjustSet = (layer.adjustSet - current + current.copy()).toMutableSet())
            } else layer
        }
        updateLayout(currentState, updatedLayers)

        // The originals get the same change in place, so a placeholder restored later carries it.
        _originalPlaceholders.value.forEach { placeholder ->
            placeholder.adjustSet = (placeholder.adjustSet - current).toMutableSet()
            placeholder.adjustSet = (placeholder.adjustSet + current.copy()).toMutableSet()
        }

        // The undo value is the BeginAdjust snapshot when one exists, otherwise the old value,
        // otherwise the type's default. Both snapshot fields are then cleared, so the next step
        // starts from the previous value. Example: BeginAdjust on a type with no value → default;
        // applying 30 records default→30, and applying 40 then records 30→40.
        if (shouldHistory) {
            var before = previousAdjust ?: CollageTemplateAdjust(current.adjustType, defaultAdjustValue(current.adjustType))
            if (hasPendingAdjustBeforeAction) {
                val pending = pendingAdjustBeforeAction
                if (pending != null) {
                    before = pending
                }
            }
            pendingAdjustBeforeAction = null
            hasPendingAdjustBeforeAction = false
            val command = HistoryCommand(
                EditorAction.AdjustAction(before),
                EditorAction.AdjustAction(current.copy()),
                "",
                editEventCallback
            )
            HistoryManager.execute(command, false)
        }

        // Renders run after history is recorded, one per placeholder, each with the updated
        // adjustment set.
        updatedLayers.forEach { layer ->
            if (layer is CollageTemplateEditablePlaceholderLayer) {
                layerCache.renderLayer(layer.id, layer.path, layer.filter, layer.adjustSet, true, application)
            }
        }

        if (shouldApply) {
            viewModelScope.launch {
                _events.emit(EditAction.SyncAdjust(current))
            }
        }
    }

    /**
     * Stores the width in brushState and tells the editor; there is no history and no layout
     * change.
     */
    fun setStrokeWidth(value: Float) {
        _brushState.value = _brushState.value.copy(strokeWidth = value)
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleStrokeWidth(value))
        }
    }

    /**
     * Without a source path the main photo is blurred, and with no path at all nothing changes.
     * The undo side is the background as it was, or nothing when toBackgroundParams returns null.
     */
    fun applyBlur(source: String?, radius: Int, sampling: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value as? ResultState.Success ?: return

        val path = source ?: findPlaceholderPath(currentState.layout.layers) ?: return
        updateBackgroundLayer { bgLayer ->
            if (shouldHistory) {
                val before = toBackgroundParams(bgLayer)
                if (before != null) {
                    val command = HistoryCommand(
                        before,
                        EditorAction.BlurBackgroundAction(path, radius, sampling),
                        "",
                        editEventCallback
                    )
                    HistoryManager.execute(command, false)
                }
            }
            // Blur becomes the active type, and the gradient and colour states are cleared.
            bgLayer.copy(
                activeType = BackgroundType.BLUR,
                blur = BlurState(path, radius, sampling),
                gradient = GradientState(null),
                color = ColorState(Int.MIN_VALUE, FloatArray(3), false)
            )
        }
        // Emitted as long as the layout is loaded, even when it has no background layer.
        viewModelScope.launch {
            _events.emit(EditAction.UpdateLayerBlurBackground(path, radius, sampling))
        }
    }

    /**
     * Sends an event only, like setStrokePreview.
     */
    fun setEraserMode(enabled: Boolean) {
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleEraserStrokePreview(enabled))
        }
    }

    /**
     * Stores the brush alpha in brushState and sends it to the editor.
     */
    fun setDoodleAlpha(value: Int) {
        _brushState.value = _brushState.value.copy(alpha = value)
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleAlpha(value))
        }
    }

    /**
     * Keeps the blur path but sets its radius and sampling to -1, clears the gradient and stores
     * the colour and HSV. The state is checked only inside updateBackgroundLayer, so the event
     * below is emitted even when no layout is loaded.
     */
    fun applyColorBackgroundEditor(color: Int, hsv: FloatArray, isCustom: Boolean, shouldHistory: Boolean) {
        updateBackgroundLayer { bgLayer ->
            if (shouldHistory) {
                val before = toBackgroundParams(bgLayer)
                if (before != null) {
                    val command = HistoryCommand(
                        before,
                        EditorAction.ColorBackgroundAction(color, hsv, isCustom),
                        "",
                        editEventCallback
                    )
                    HistoryManager.execute(command, false)
                }
            }
            bgLayer.copy(
                activeType = BackgroundType.COLOR,
                blur = bgLayer.blur?.copy(radius = -1, sampling = -1),
                gradient = GradientState(null),
                color = ColorState(color, hsv, isCustom)
            )
        }
        viewModelScope.launch {
            _events.emit(EditAction.UpdateLayerColorBackground(color))
        }
    }

    /**
     * Stored under a per-layout key built from the constructor layoutId.
     */
    fun saveFilterIntensities(map: HashMap<String, Float>) {
        savedStateHandle[EDIT_FILTER_INTENSITY_MEMORY_PREFIX + layoutId] = map
    }

    /**
     * One counter key serves all layouts, unlike the other keys, which carry a layout id.
     */
    fun saveLayerIdCounter(value: Int) {
        savedStateHandle[LAYER_ID_COUNTER_KEY] = value
    }

    /**
     * Sets one filter, or no filter for null, on every placeholder and on the originals, remembers
     * the filter's intensity, records history if asked and re-renders each placeholder.
     */
    fun applyFilterToPlaceholders(filter: CollageTemplateFilter?, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layers = currentState.layout.layers
        var oldFilter: CollageTemplateFilter? = null
        val updatedLayers = layers.map { layer ->
            if (layer is CollageTemplateEditablePlaceholderLayer) {
                // The undo value is the first non-null filter among the placeholders, because the
                // check repeats until one is found; it is null if no placeholder has a filter.
                if (oldFilter == null) oldFilter = layer.filter
                layer.copy(filter = filter)
            } else layer
        }
        updateLayout(currentState, updatedLayers)

        _originalPlaceholders.value.forEach { placeholder ->
            placeholder.filter = filter
        }

        // Every applied filter, replays included, updates the remembered intensity for its LUT.
        filter?.let { saveFilterIntensity(it.lutName, it.intensity) }

        if (shouldHistory) {
            // A BeginFilterAdjust snapshot wins even when it is null, so undo can return to no
            // filter. Example: snapshot null, apply filter x → undo replays FilterAction(null),
            // which clears the filter.
            val before = if (hasPendingFilterBeforeAction) pendingFilterBeforeAction else oldFilter
            pendingFilterBeforeAction = null
            hasPendingFilterBeforeAction = false
            HistoryManager.execute(HistoryCommand(
                EditorAction.FilterAction(before),
                EditorAction.FilterAction(filter),
                "",
                editEventCallback
            ), false)
        }

        updatedLayers.forEach { layer ->
            if (layer is CollageTemplateEditablePlaceholderLayer) {
                layerCache.renderLayer(layer.id, layer.path, layer.filter, layer.adjustSet, true, application)
            }
        }
    }

    /**
     * Exchanges the photos of two placeholders. Each keeps its id, position, transform, filter and
     * adjustments, and takes the other's path and originalPath with a new crop matrix. The same id
     * twice, or an id that is not a placeholder, returns without change.
     */
    fun swapPlaceholders(fromId: Int, toId: Int, matrix1: FloatArray, matrix2: FloatArray, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success || fromId == toId) return

        val layers = currentState.layout.layers
        var fromIndex = -1
        var toIndex = -1

        layers.forEachIndexed { index, layer ->
            when {
                layer.id == fromId && layer is CollageTemplateEditablePlaceholderLayer -> fromIndex = index
                layer.id == toId && layer is CollageTemplateEditablePlaceholderLayer -> toIndex = index
            }
        }

        if (fromIndex == -1 || toIndex == -1) return

        val updatedLayers = layers.toMutableList()
        val fromLayer = updatedLayers[fromIndex] as CollageTemplateEditablePlaceholderLayer
        val toLayer = updatedLayers[toIndex] as CollageTemplateEditablePlaceholderLayer

        // History is recorded before the layout changes, using the crops as they stand now.
        if (shouldHistory) {
            // Undo swaps back with the ids reversed and each slot's current crop. Example: 3 has a
            // with Ma and 7 has b with Mb. swap(3, 7, M1, M2) gives 3 b/M1 and 7 a/M2, and undo
            // swap(7, 3, Mb, Ma) gives 7 b/Mb and 3 a/Ma.
            val before = EditorAction.SwapLayerAction(toId, fromId, toLayer.cropTransformValue, fromLayer.cropTransformValue)
            val after = EditorAction.SwapLayerAction(fromId, toId, matrix1, matrix2)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        val swappedFrom = fromLayer.copy(
            path = toLayer.path,
            originalPath = toLayer.originalPath,
            cropTransformValue = matrix1
        )
        val swappedTo = toLayer.copy(
            path = fromLayer.path,
            originalPath = fromLayer.originalPath,
            cropTransformValue = matrix2
        )

        updatedLayers[fromIndex] = swappedFrom
        updatedLayers[toIndex] = swappedTo

        updateLayout(currentState, updatedLayers)

        // Both crop events go out before either render is requested. Each placeholder renders with
        // its own filter and adjustments but the swapped photo.
        viewModelScope.launch {
            _events.emit(EditAction.UpdateLayerCropTransform(swappedFrom.id, swappedFrom.cropTransformValue))
            _events.emit(EditAction.UpdateLayerCropTransform(swappedTo.id, swappedTo.cropTransformValue))
            layerCache.renderLayer(swappedFrom.id, swappedFrom.path, swappedFrom.filter, swappedFrom.adjustSet, false, application)
            layerCache.renderLayer(swappedTo.id, swappedTo.path, swappedTo.filter, swappedTo.adjustSet, false, application)
        }
    }

    /**
     * Works like the colour path: the blur keeps its path with radius and sampling -1, and the
     * event is emitted even without a loaded layout.
     */
    fun applyGradient(gradientRes: Int, shouldHistory: Boolean) {
        updateBackgroundLayer { bgLayer ->
            if (shouldHistory) {
                val before = toBackgroundParams(bgLayer)
                if (before != null) {
                    val command = HistoryCommand(
                        before,
                        EditorAction.GradientBackgroundAction(gradientRes),
                        "",
                        editEventCallback
                    )
                    HistoryManager.execute(command, false)
                }
            }
            bgLayer.copy(
                activeType = BackgroundType.GRADIENT,
                blur = bgLayer.blur?.copy(radius = -1, sampling = -1),
                gradient = GradientState(gradientRes),
                color = ColorState(Int.MIN_VALUE, FloatArray(3), false)
            )
        }
        viewModelScope.launch {
            _events.emit(EditAction.UpdateLayerGradientBackground(gradientRes))
        }
    }

    /**
     * Edits go through here. The new layout is saved unless the constructor layoutId is -1, then
     * published, which feeds layersFlow and the thumbnail collector.
     */
    fun updateLayout(currentState: ResultState.Success, layers: List<CollageTemplateEditableLayer>) {
        val updatedLayout = currentState.layout.copy(layers = layers)
        if (layoutId != -1L) {
            savedStateHandle[LAYOUT_STATE_KEY_PREFIX + layoutId] = updatedLayout
        }
        _uiState.value = currentState.copy(layout = updatedLayout)
    }

    /**
     * Applies the transform to each background layer. Without a loaded layout the transform is not
     * called, so no history is recorded either.
     */
    fun updateBackgroundLayer(transform: (CollageTemplateEditableBackgroundLayer) -> CollageTemplateEditableBackgroundLayer) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val updatedLayers = currentState.layout.layers.map { layer ->
            if (layer is CollageTemplateEditableBackgroundLayer) transform(layer) else layer
        }
        updateLayout(currentState, updatedLayers)
    }

    /**
     * Turns an operation into a step and forwards it: ±5 for rotation, ±0.05 for zoom and 0 for
     * flips. The layout is not changed here.
     */
    fun transformPlaceholder(layerId: Int, transform: TransformOp) {
        // Rotation steps are in degrees, zoom steps are scale deltas
        val step = when (transform) {
            TransformOp.ROTATE_CW -> 5.0f
            TransformOp.ROTATE_CCW -> -5.0f
            TransformOp.ZOOM_IN -> 0.05f
            TransformOp.ZOOM_OUT -> -0.05f
            TransformOp.FLIP_HORIZONTAL, TransformOp.FLIP_VERTICAL -> 0.0f
        }
        viewModelScope.launch {
            _events.emit(EditAction.ApplyLayerTransformOperation(layerId, transform, step))
        }
    }

    /**
     * Sets the crop matrix of one placeholder. The layout is rewritten even when no placeholder
     * has the id; history and the event follow only when one was found. The event is sent on
     * replay too, so the canvas follows undo and redo.
     */
    fun setCropTransform(placeholderId: Int, matrix: FloatArray, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        // Starts as the identity and is used only when a placeholder was found and replaced it.
        var oldMatrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)
        var found = false
        val updatedLayers = layout.layers.map { layer ->
            if (layer is CollageTemplateEditablePlaceholderLayer && layer.id == placeholderId) {
                oldMatrix = layer.cropTransformValue
                found = true
                layer.copy(cropTransformValue = matrix)
            } else layer
        }
        updateLayout(currentState, updatedLayers)

        if (found) {
            if (shouldHistory) {
                val before = EditorAction.UpdateLayerCropTransform(placeholderId, oldMatrix)
                val after = EditorAction.UpdateLayerCropTransform(placeholderId, matrix)
                HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
            }

            viewModelScope.launch {
                _events.emit(EditAction.UpdateLayerCropTransform(placeholderId, matrix))
            }
        }
    }

    /**
     * Takes a snapshot for the undo side of the next applyAdjust: the first placeholder's current
     * value of this type, or the type's default when it has none.
     */
    fun selectAdjust(adjustType: AdjustType) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val placeholder = currentState.layout.layers.firstOrNull { it is CollageTemplateEditablePlaceholderLayer } as? CollageTemplateEditablePlaceholderLayer
        val existingAdjust = placeholder?.adjustSet?.firstOrNull { it.adjustType == adjustType }?.copy()

        if (existingAdjust != null) {
            pendingAdjustBeforeAction = existingAdjust
            hasPendingAdjustBeforeAction = true
        } else {
            pendingAdjustBeforeAction = CollageTemplateAdjust(adjustType, defaultAdjustValue(adjustType))
            hasPendingAdjustBeforeAction = true
        }
    }

    /**
     * Moves a layer by id to a target position. Example: ids [10, 11, 12] and reorderLayers(12, 0)
     * → [12, 10, 11]; history records LayerLevelAction(12, 2) for undo and (12, 0) for redo, then
     * UpdateLayerIndex(2, 0) is emitted. An unknown id, the same position or a target outside the
     * list changes nothing.
     */
    fun reorderLayers(layerId: Int, toIndex: Int, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        // The list comes from the state read before the launch, not from uiState at the time the
        // coroutine runs.
        viewModelScope.launch {
            val layers = currentState.layout.layers.toMutableList()
            val fromIndex = layers.indexOfFirst { it.id == layerId }
            if (fromIndex == -1 || fromIndex == toIndex || toIndex !in layers.indices) return@launch
            val layer = layers.removeAt(fromIndex)
            layers.add(toIndex, layer)
            updateLayout(currentState, layers)
            if (shouldHistory) {
                val command = HistoryCommand(
                    EditorAction.LayerLevelAction(layerId, fromIndex),
                    EditorAction.LayerLevelAction(layerId, toIndex),
                    "",
                    editEventCallback
                )
                HistoryManager.execute(command, false)
            }
            // The event carries positions, not ids.
            _events.emit(EditAction.UpdateLayerIndex(fromIndex, toIndex))
        }
    }

    /**
     * Takes the snapshot that clearBackground restores; it is null when the layout has no
     * background layer.
     */
    fun selectBackgroundLayer() {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        lastBgEditLayer = currentState.layout.layers
            .firstOrNull { it is CollageTemplateEditableBackgroundLayer } as? CollageTemplateEditableBackgroundLayer
    }

    /**
     * Sets the 3×3 transform of a placeholder, image or text layer. Other layer types and unknown
     * ids leave oldMatrix null, so no history is recorded. shouldApply is false from the
     * UpdateLayerTransform intent and true on replay, where the event sends the matrix to the
     * canvas.
     */
    fun setTransform(layerId: Int, matrix: FloatArray, shouldHistory: Boolean, shouldApply: Boolean) {
        val currentState = _uiState.value
        Log.d("TAGF", (currentState is ResultState.Success).toString())

        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        var oldMatrix: FloatArray? = null
        val updatedLayers = layout.layers.map { layer ->
            when {
                layer is CollageTemplateEditablePlaceholderLayer && layer.id == layerId -> {
                    oldMatrix = layer.transformValue
                    layer.copy(transformValue = matrix)
                }
                layer is CollageTemplateEditableImageLayer && layer.id == layerId -> {
                    oldMatrix = layer.transformValue
                    layer.copy(transformValue = matrix)
                }
                layer is CollageTemplateEditableTextLayer && layer.id == layerId -> {
                    oldMatrix = layer.transformValue
                    layer.copy(transformValue = matrix)
                }
                else -> layer
            }
        }
        updateLayout(currentState, updatedLayers)

        val previousMatrix = oldMatrix
        if (shouldHistory && previousMatrix != null) {
            val before = EditorAction.UpdateLayerTransform(layerId, previousMatrix)
            val after = EditorAction.UpdateLayerTransform(layerId, matrix)
            HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
        }

        if (shouldApply) {
            viewModelScope.launch {
                _events.emit(EditAction.UpdateLayerTransform(layerId, matrix))
            }
        }
    }

    /**
     * Sends an event only.
     */
    fun requestTextEdit() {
        viewModelScope.launch {
            _events.emit(EditAction.RequestTextEdit)
        }
    }

    /**
     * The color is stored as "#RRGGBB", so any alpha in textState.textColor is dropped. Unknown ids
     * return before anything changes.
     */
    fun updateTextLayer(textState: CollageTemplateText, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        var updatedText: CollageTemplateEditableTextLayer? = null
        var previousText: CollageTemplateEditableTextLayer? = null
        val updatedLayers = layout.layers.map { layer ->
            if (layer is CollageTemplateEditableTextLayer && layer.id == textState.id) {
                // Example: textColor 0x80FF0000 becomes "#FF0000".
                val textColor = String.format("#%06X", 0xFFFFFF and textState.textColor)
                val replaced = layer.copy(
                    text = textState.text,
                    textColor = textColor,
                    backgroundColor = textState.backgroundColor
                )
                updatedText = replaced
                previousText = layer
                replaced
            } else layer
        }

        val oldLayer = previousText ?: return
        // The old thumbnail is dropped first. The coroutine renders the new one, caches it and
        // sends it to the canvas as UpdateDoodleThumbnail.
        if (_layerBitmaps.value.containsKey(textState.id)) {
            _layerBitmaps.value = _layerBitmaps.value - textState.id
        }
        viewModelScope.launch {
            _events.emit(EditAction.UpdateTextLayer(textState))
            val newLayer = updatedText ?: return@launch
            val bitmap = renderTextLayer(application, newLayer)
            _layerBitmaps.value = _layerBitmaps.value + (newLayer.id to bitmap)
            _events.emit(EditAction.UpdateDoodleThumbnail(newLayer.id, bitmap))
        }
        updateLayout(currentState, updatedLayers)
        if (shouldHistory) {
            // The undo text is rebuilt from the stored layer, so its colour is the stored
            // "#RRGGBB" made opaque.
            val before = CollageTemplateText(
                oldLayer.id,
                oldLayer.text,
                Color.parseColor(oldLayer.textColor),
                oldLayer.backgroundColor
            )
            val command = HistoryCommand(
                EditorAction.UpdateTextLayerAction(before),
                EditorAction.UpdateTextLayerAction(textState),
                "",
                editEventCallback
            )
            HistoryManager.execute(command, false)
        }
    }

    /**
     * Takes a snapshot for the undo side of the next filter step: the first placeholder's filter,
     * possibly null. The flag is set even for null, so a null snapshot still counts.
     */
    fun selectFilterLayer() {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        pendingFilterBeforeAction = currentState.layout.layers
            .firstOrNull { it is CollageTemplateEditablePlaceholderLayer }
            ?.let { (it as CollageTemplateEditablePlaceholderLayer).filter }
        hasPendingFilterBeforeAction = true
    }

    fun closePanel() {
        viewModelScope.launch {
            _events.emit(EditAction.ClosePanel)
        }
    }

    /**
     * Copies an image or text layer under a new id and places it near the middle; other layer
     * types are not copied. Replay passes in the saved copy, which is appended unchanged. The copy
     * always goes to the end of the list.
     */
    fun duplicateLayer(layerId: Int, existingLayer: CollageTemplateEditableLayer?, shouldHistory: Boolean) {
        val currentState = _uiState.value
        if (currentState !is ResultState.Success) return

        val layout = currentState.layout
        val sourceLayer = layout.layers.firstOrNull { it.id == layerId } ?: return

        val newLayer: CollageTemplateEditableLayer? = if (existingLayer == null) {
            val size = application.dpToPx(128f)
            val height = application.dpToPx(128f)
            val random = Random(System.currentTimeMillis())
            val fractionX = random.nextInt(40, 61) / 100f
            val fractionY = random.nextInt(40, 61) / 100f
            // Text copies keep the source's transform matrix, because transformValue is not
            // overridden for them.
            when (sourceLayer) {
                is CollageTemplateEditableImageLayer -> {
                    val doodles = sourceLayer.doodleList
                    // A doodle layer keeps its size: its rectangle is centred on a point 40 % to
                    // 60 % across a rectangle of the same size centred in the layout. Example:
                    // layout 1080 wide and layer 200 wide → centred left 440; fraction 0.5 puts
                    // the centre at 540 (left 440), and 0.4 gives left 420.
                    if (doodles != null && doodles.isNotEmpty()) {
                        val rect = RectF(
                            sourceLayer.left,
                            sourceLayer.top,
                            sourceLayer.left + sourceLayer.width,
                            sourceLayer.top + sourceLayer.height
                        )
                        val startX = (layout.width - rect.width()) / 2.0f
                        val startY = (layout.height - rect.height()) / 2.0f
                        val targetX = startX + rect.width() * fractionX
                        val targetY = startY + rect.height() * fractionY
                        rect.offset(targetX - rect.centerX(), targetY - rect.centerY())
                        sourceLayer.copy(
                            id = nextLayerId(),
                            left = rect.left,
                            top = rect.top,
                            width = rect.width(),
                            height = rect.height(),
                            transformValue = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)
                        )
                    } else {
                        // Other image layers and stickers get the standard 128 dp square with an
                        // identity transform.
                        val startX = (layout.width - size) / 2.0f
                        val startY = (layout.height - height) / 2.0f
                        sourceLayer.copy(
                            id = nextLayerId(),
                            left = startX + fractionX * size - size / 2f,
                            top = startY + fractionY * height - height / 2f,
                            width = size,
                            height = height,
                            transformValue = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)
                        )
                    }
                }
                is CollageTemplateEditableTextLayer -> sourceLayer.copy(
                    id = nextLayerId(),
                    left = (layout.width - size) / 2.0f + fractionX * size - size / 2f,
                    top = (layout.height - height) / 2.0f + fractionY * height - height / 2f,
                    width = size,
                    height = height
                )
                else -> null
            }
        } else {
            existingLayer
        }

        if (newLayer != null) {
            updateLayout(currentState, layout.layers + newLayer)
            if (shouldHistory) {
                val before = EditorAction.RemoveLayerAction(newLayer.id)
                // Redo keeps the source id and the copy, so the same copy comes back.
                val after = EditorAction.CopyLayerAction(sourceLayer.id, newLayer)
                HistoryManager.execute(HistoryCommand(before, after, "", editEventCallback), false)
            }
            viewModelScope.launch {
                // Emitted with the layout from before the copy.
                _events.emit(EditAction.CopyLayer(layout, newLayer))
            }
        }
    }

    /**
     * Ends colour picking. When it was cancelled, the background saved by selectBackgroundLayer
     * comes back and its active type is sent to the canvas, with no history recorded. Example: a
     * snapshot with GRADIENT active and drawableRes set → UpdateLayerGradientBackground with that
     * resource. The snapshot is cleared either way.
     */
    fun clearBackground(restore: Boolean) {
        if (restore) {
            val savedLayer = lastBgEditLayer
            if (savedLayer != null) {
                updateBackgroundLayer { savedLayer }
                viewModelScope.launch {
                    when (savedLayer.activeType) {
                        BackgroundType.COLOR -> savedLayer.color?.let {
                            _events.emit(EditAction.UpdateLayerColorBackground(it.color))
                        }
                        BackgroundType.GRADIENT -> savedLayer.gradient?.drawableRes?.let {
                            _events.emit(EditAction.UpdateLayerGradientBackground(it))
                        }
                        BackgroundType.BLUR -> savedLayer.blur?.let {
                            _events.emit(EditAction.UpdateLayerBlurBackground(it.path, it.radius, it.sampling))
                        }
                    }
                }
            }
        }
        lastBgEditLayer = null
    }

    fun showBackgroundPanel(show: Boolean) {
        viewModelScope.launch {
            _events.emit(EditAction.ShowBackgroundPanel(show))
        }
    }

    /**
     * Renders missing thumbnails: doodle image layers at their size, truncated to whole pixels,
     * and text layers through renderTextLayer. Ids already in layerBitmaps are skipped, and image
     * layers without doodles get none. Each render runs in its own coroutine and stores the bitmap
     * before emitting it.
     */
    fun generateThumbnails(layers: List<CollageTemplateEditableLayer>) {
        for (layer in layers) {
            if (layer is CollageTemplateEditableImageLayer) {
                val doodles = layer.doodleList
                if (doodles != null && doodles.isNotEmpty() && !_layerBitmaps.value.containsKey(layer.id)) {
                    val id = layer.id
                    val width = layer.width.toInt()
                    val height = layer.height.toInt()
                    viewModelScope.launch {
                        val thumbnail = renderDoodles(application, doodles, width, height)
                        _layerBitmaps.value = _layerBitmaps.value + (id to thumbnail)
                        _events.emit(EditAction.UpdateDoodleThumbnail(id, thumbnail))
                    }
                    // A doodle image layer is finished here and skips the text check.
                    continue
                }
            }
            if (layer is CollageTemplateEditableTextLayer && !_layerBitmaps.value.containsKey(layer.id)) {
                viewModelScope.launch {
                    val thumbnail = renderTextLayer(application, layer)
                    _layerBitmaps.value = _layerBitmaps.value + (layer.id to thumbnail)
                    _events.emit(EditAction.UpdateDoodleThumbnail(layer.id, thumbnail))
                }
            }
        }
    }

    /**
     * Starts the thumbnail collector once. Each new layer list is reduced to the layers without a
     * cached bitmap, and generateThumbnails checks the cache again for each layer.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun startLoading() {
        if (loadingJob != null) return
        loadingJob = viewModelScope.launch {
            layersFlow
                .transformLatest { layers ->
                    emit(layers.filter { !_layerBitmaps.value.containsKey(it.id) })
                }
                .collect { layers -> generateThumbnails(layers) }
        }
    }

    /**
     * Increments the saved counter and returns the new value. Example: counter 5 → returns 6 and
     * stores 6. The key holds for all layouts, so ids keep growing across layouts in the same
     * saved state.
     */
    fun nextLayerId(): Int {
        val id = getLayerIdCounter() + 1
        saveLayerIdCounter(id)
        return id
    }

    /**
     * Returns 0 when nothing has been saved yet.
     */
    fun getLayerIdCounter(): Int {
        return savedStateHandle[LAYER_ID_COUNTER_KEY] ?: 0
    }

    /**
     * A fresh map is not stored until saveFilterIntensities writes it.
     */
    fun filterIntensities(): HashMap<String, Float> {
        return savedStateHandle[EDIT_FILTER_INTENSITY_MEMORY_PREFIX + layoutId] ?: HashMap()
    }

    private fun setEraserSize(value: Float) {
        _brushState.value = _brushState.value.copy(eraserStrokeWidth = value)
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleEraserStrokeWidth(value))
        }
    }

    private fun setDoodleColor(value: Int) {
        _brushState.value = _brushState.value.copy(color = value)
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleColor(value))
        }
    }

    private fun setDoodleShape(shape: ShapeType) {
        _brushState.value = _brushState.value.copy(shape = shape)
        viewModelScope.launch {
            _events.emit(EditAction.SetEditorDoodleShape(shape))
        }
    }

    /**
     * Collects the export flow on the IO dispatcher and copies each state into exportState.
     */
    private fun exportBitmap(renderer: CollageLayout, size: Int, folderName: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            saveImage(renderer, size, folderName).collect { state ->
                _exportState.value = state
            }
        }
    }

    // Writes the rendered collage into MediaStore and reports the copy progress
    private fun saveImage(renderer: CollageLayout, size: Int, folderName: String?): Flow<ExportState> = channelFlow {
        // Rendered at the requested size.
        val bitmap = renderer.renderBitmap(size)
        val outputStream = ByteArrayOutputStream()
        // Compressed at quality 100 into memory first, so the byte count is known for the progress
        // fraction.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
            val contentResolver = application.contentResolver
            val sdkInt = Build.VERSION.SDK_INT
            // From API 29 the primary external volume is used; earlier versions use
            // EXTERNAL_CONTENT_URI.
            val contentUri = if (sdkInt >= 29) {
                MediaStore.Images.Media.getContentUri("external_primary")
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            // targetDir is used for the pre-29 "_data" path, for mkdirs and for the path reported
            // in ExportSuccess. From API 29 the folder reaches MediaStore through "relative_path".
            var targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val relativePath = StringBuilder(Environment.DIRECTORY_PICTURES)
            // A null or empty folderName keeps the Pictures directory itself.
            if (!TextUtils.isEmpty(folderName)) {
                relativePath.append("/" + folderName)
                targetDir = File(targetDir, folderName!!)
            }

            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            // Named by the current time in milliseconds.
            val fileName = "IMG_" + System.currentTimeMillis() + ".jpeg"
            val values = ContentValues()
            // MediaStore column names for the display name and the MIME type.
            values.put("_display_name", fileName)
            values.put("mime_type", "image/jpeg")

            // is_pending 1 keeps the new entry hidden from other apps until it is set back to 0
            // after writing.
            if (sdkInt >= 29) {
                values.put("relative_path", relativePath.toString())
                values.put("is_pending", 1)
            } else {
                values.put("_data", targetDir.path + "/" + fileName)
            }

            // A null uri ends in ExportFailure without writing anything.
            val uri = contentResolver.insert(contentUri, values)
            if (uri != null) {
                // An I/O error while opening or writing takes the unfinished row out again and
                // ends in ExportFailure.
                try {
                    // Copies the bytes in 4 KB chunks and reports the written fraction after each
                    // one. Example: 10,000 bytes → 0.4096, 0.8192, 1.0. trySend drops an update
                    // when the channel buffer is full, so some fractions may be missing.
                    contentResolver.openOutputStream(uri)?.use { outStream ->
                        val bytes = outputStream.toByteArray()
                        val inputStream = ByteArrayInputStream(bytes)
                        val total = bytes.size.toLong()
                        val buffer = ByteArray(4096)
                        var bytesRead = inputStream.read(buffer)
                        var written = 0L
                        // read returns -1 at the end of the bytes, which ends the loop.
                        while (bytesRead >= 0) {
                            outStream.write(buffer, 0, bytesRead)
                            written += bytesRead.toLong()
                            trySend(ExportState.ExportProcessing(written.toFloat() / total))
                            bytesRead = inputStream.read(buffer)
                        }
                    }
                } catch (e: IOException) {
                    contentResolver.delete(uri, null, null)
                    send(ExportState.ExportFailure)
                    close()
                    return@channelFlow
                }

                // Uses the same API 29 boundary as above; clearing is_pending publishes the entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put("is_pending", 0)
                    contentResolver.update(uri, values, null, null)
                }

                // send waits for room, as the progress may have filled the buffer.
                send(ExportState.ExportSuccess(uri, targetDir.path + "/" + fileName))
                close()
            } else {
                trySend(ExportState.ExportFailure)
                close()
            }
        } else {
            trySend(ExportState.ExportFailure)
            close()
        }
    }

    /**
     * Replays undo/redo steps as edits; no step records history again.
     */
    class EditEventCallback(private val viewModel: EditViewModel) {
        /**
         * Example: undoing an added image layer replays RemoveLayerAction, so removeLayer runs
         * with history false and the layer goes. Redo replays AddImageLayerAction with the saved
         * layer and index.
         */
        fun onEvent(data: EditorAction) {
            with(viewModel) {
                when (data) {
                    // Layer order moves by layer id and target position.
                    is EditorAction.LayerLevelAction -> reorderLayers(data.from, data.to, false)
                    is EditorAction.UpdateLayerTransform -> setTransform(data.layerId, data.transformValues, false, true)
                    is EditorAction.UpdateLayerCropTransform -> setCropTransform(data.layerId, data.cropValues, false)
                    is EditorAction.ColorBackgroundAction -> applyColorBackgroundEditor(data.color, data.hsv, data.isCustom, false)
                    is EditorAction.GradientBackgroundAction -> applyGradient(data.drawableRes, false)
                    is EditorAction.BlurBackgroundAction -> applyBlur(data.path, data.radius, data.sampling, false)
                    is EditorAction.FilterAction -> applyFilterToPlaceholders(data.filter, false)
                    // Adjust is the only action replayed with apply on.
                    is EditorAction.AdjustAction -> applyAdjust(data.adjust, false, true)
                    is EditorAction.ReplaceLayerAction -> updatePlaceholder(data.layerId, data.newImagePath, data.cropTransformValue, false)
                    is EditorAction.SwapLayerAction -> swapPlaceholders(data.fromLayerId, data.toLayerId, data.fromCropTransformValue, data.toCropTransformValue, false)
                    is EditorAction.AddPlaceholderLayerAction -> addPlaceholder(data.layerId, data.layer, data.index, false)
                    is EditorAction.AddImageLayerAction -> addImageLayer(data.path, data.layer, data.index, false)
                    is EditorAction.AddStickerLayerAction -> addStickerLayer(data.params, data.layer, data.index, false)
                    is EditorAction.AddDoodleLayerAction -> addDoodleLayer(data.doodles, data.layer, data.index, false)
                    is EditorAction.AddTextLayerAction -> addTextLayer(data.text, data.layer, data.index, false)
                    is EditorAction.CopyLayerAction -> duplicateLayer(data.layerId, data.layer, false)
                    is EditorAction.UpdateTextLayerAction -> updateTextLayer(data.text, false)
                    is EditorAction.RemoveLayerAction -> removeLayer(data.layerId, false)
                    is EditorAction.OnDoodlingAddAction -> viewModelScope.launch { _events.emit(EditAction.OnDoodlingAdd(data.doodle)) }
                    is EditorAction.OnDoodlingRemoveAction -> viewModelScope.launch { _events.emit(EditAction.OnDoodlingRemove(data.doodle)) }
                }
            }
        }
    }

    /**
     * The layout, original-placeholder and filter-intensity keys get a layout id appended; the
     * counter key does not.
     */
    companion object {
        const val EDIT_FILTER_INTENSITY_MEMORY_PREFIX = "filter_intensity_memory_"
        const val LAYOUT_STATE_KEY_PREFIX = "editable_layout_"
        const val ORIGINAL_PLACEHOLDERS_KEY_PREFIX = "original_placeholders_"
        const val LAYER_ID_COUNTER_KEY = "layer_id_counter"
    }

    /**
     * Builds the SavedStateHandle from CreationExtras, so the saved layout and counter come back
     * with the rest of the saved state.
     */
    class EditViewModelFactory(
        private val application: Application,
        private val layoutId: Long
    ) : ViewModelProvider.Factory {
        /**
         * Returns an EditViewModel whatever modelClass asks for; the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val savedStateHandle = extras.createSavedStateHandle()
            @Suppress("UNCHECKED_CAST")
            return EditViewModel(application, savedStateHandle, layoutId) as T
        }
    }
}
