/*
 * Turns collage layers and editor actions into edit actions and slot states, and pushes them into
 * three internal flows for the rest of the view model to consume. A stream of labels drives slot
 * loading: each label starts a flow that emits a request and then keyed lists from the page data
 * source, and the latest value is stored in pendingAdjust. Export states are passed on unchanged
 * into hasPendingFilter. Removing a layer can first record an undo entry that re-adds it, then
 * emits a removal; background layers become background edit actions. EditEventHandler maps each
 * incoming EditorAction to the matching view model call.
 */
package com.fenvaro.collage.template.ui.edit

import android.app.Application
import androidx.core.graphics.PathParser
import androidx.core.graphics.toColorInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import collage.SlotState
import app.collage.TemplateText2
import com.fenvaro.collage.template.data.model.BackgroundType
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import app.draw.CircleShape
import app.draw.DrawnShape
import app.draw.LineShape
import editor.EditorAction
import event.EventListener
import history.HistoryManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import shape.ShapePath
import shape.ShapeType2
import undo.HistoryEntry

/**
 * Two constructor flows are shared with other code: mutableSaveTextStyle is passed into
 * outerPageData.observeList with each label, and mutableTextStyle is passed to each HistoryEntry
 * recorded in layerSelectEvent.
 */
class EditViewModel(
    application: Application,
    private val outerPageData: PageDataSource,
    private val mutableSaveTextStyle: MutableStateFlow<SaveTextData>,
    private val mutableTextStyle: MutableStateFlow<EditorAction?>,
) : AndroidViewModel(application) {

    /**
     * Has no replay and no extra buffer, so emit suspends until every current subscriber has taken
     * the value; if nothing is subscribed, the value is dropped.
     */
    private val hasPendingFilter = MutableSharedFlow<ExportState>()
    /**
     * Carries the EditAction values built from layer removal, background layers and doodle events;
     * like hasPendingFilter it has no replay, so actions emitted while nothing is collecting are
     * lost.
     */
    private val pendingFilter = MutableSharedFlow<EditAction>()
    /**
     * Keeps only the most recent slot state, starting at SlotState.None; as a StateFlow it skips a
     * new value that equals the current one.
     */
    private val pendingAdjust = MutableStateFlow<SlotState>(SlotState.None)

    /**
     * The flow is cold, so nothing runs until it is collected, and each collection starts again
     * from the Request step.
     */
    private fun keyedFlow(label: String): Flow<SlotState> =
        flow {
            // Emitted before any data arrives, so observers see which label was requested even if
            // the list has not loaded yet.
            emit(SlotState.Request(label))

            val dataFlow = outerPageData.observeList(mutableSaveTextStyle, label)
            // Suspends for as long as the data flow is active, so this flow ends only when the
            // data flow completes or the collector is cancelled, as flatMapLatest does when a
            // newer label arrives.
            dataFlow.collect(KeyedListCollector(this, label))
        }

    /**
     * Wraps each list as KeyedList(label, list) and passes it to the flow builder's collector;
     * this is allowed because collect runs inside the same flow block and coroutine.
     */
    private class KeyedListCollector(
        private val collector: FlowCollector<SlotState>,
        private val label: String,
    ) : FlowCollector<List<SlotState>> {
        override suspend fun emit(value: List<SlotState>) {
            collector.emit(SlotState.KeyedList(label, value))
        }
    }

    // Restarts the keyed flow whenever a new label arrives.
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun collectSlotStates(labels: Flow<String>) {
        // Because the previous keyedFlow is cancelled, a late list from an old label cannot
        // replace a newer one. Example: labels "a" then "b" can give Request(a), KeyedList(a, …),
        // Request(b), and after that only lists tagged "b".
        labels.flatMapLatest { label -> keyedFlow(label) }.collect(ResultValueSetter())
    }

    /**
     * Suspends until states completes; each value is re-emitted into hasPendingFilter, so a slow
     * subscriber there also slows this collection.
     */
    private suspend fun forwardExportStates(states: Flow<ExportState>) {
        states.collect(ActivePageCollector())
    }

    /**
     * Declared inner so it can reach hasPendingFilter in the enclosing view model.
     */
    private inner class ActivePageCollector : FlowCollector<ExportState> {
        override suspend fun emit(value: ExportState) {
            hasPendingFilter.emit(value)
        }
    }

    private inner class ResultValueSetter : FlowCollector<SlotState> {
        override suspend fun emit(value: SlotState) {
            pendingAdjust.value = value
        }
    }

    /**
     * Both steps run in order inside one coroutine, so when record is true the undo entry is
     * stored before the removal action is emitted. When record is false, the layer is removed
     * without any history.
     */
    private fun layerSelectEvent(
        record: Boolean,
        layer: CollageTemplateEditableLayer,
        index: Int,
        layerId: Int
    ) {
        viewModelScope.launch {
            if (record) {
                // Picks the action that restores the layer at its old index. For image layers,
                // sticker params take priority, then a non-empty doodle list; otherwise a plain
                // image layer is built from layer.path, and an empty doodle list also ends up
                // there. Other layer types give null.
                val launcher: EditorAction? = when (layer) {
                    is CollageTemplateEditablePlaceholderLayer -> {
                        EditorAction.AddPlaceholderLayerAction(
                            layerId = layer.id,
                            layer = layer,
                            index = index,
                        )
                    }

                    is CollageTemplateEditableImageLayer -> {
                        // Each saved doodle becomes a DrawnShape; its path, line, arrow and circle
                        // stay null when absent. ShapeType2.valueOf throws unless shape exactly
                        // matches an enum constant name, which ends this coroutine before anything
                        // is recorded or emitted.
                        layer.stickerParams?.let { stickerParams ->
                            EditorAction.AddStickerLayerAction(
                                stickerParams = stickerParams,
                                layer = layer,
                                index = index,
                            )
                        } ?: layer.doodleList?.takeIf { it.isNotEmpty() }?.let { collageTemplateDoodles ->
                            val doodleList =
                                collageTemplateDoodles.map { collageTemplateDoodle ->
                                    DrawnShape(
                                        pathData = collageTemplateDoodle.pathData?.let { pathData ->
                                            val path = PathParser.createPathFromPathData(pathData)
                                            // Holds the parsed Path for drawing and keeps the
                                            // source string through setPathData.
                                            ShapePath(null).apply {
                                                set(path)
                                                setPathData(pathData)
                                            }
                                        },
                                        rect = collageTemplateDoodle.rect,
                                        lineShape = collageTemplateDoodle.line?.let { line ->
                                            LineShape(
                                                startPoint = line.startPoint,
                                                endPoint = line.endPoint,
                                                arrowPathData = line.arrowPathData?.let { arrowPathData ->
                                                    val path =
                                                        PathParser.createPathFromPathData(arrowPathData)
                                                    // The arrow head's path data is converted the same
                                                    // way as the doodle's main path.
                                                    ShapePath(null).apply {
                                                        set(path)
                                                        setPathData(arrowPathData)
                                                    }
                                                }
                                            )
                                        },
                                        circleShape = collageTemplateDoodle.circle?.let { circle ->
                                            CircleShape(
                                                centerPoint = circle.centerPoint,
                                                radius = circle.radius
                                            )
                                        },
                                        currentStrokeWidth = collageTemplateDoodle.strokeWidth,
                                        currentColor = collageTemplateDoodle.color,
                                        currentAlpha = collageTemplateDoodle.alpha,
                                        paintType = ShapeType2.valueOf(collageTemplateDoodle.shape)
                                    )
                                }
                            // Carries the converted shapes together with the original layer and
                            // index.
                            EditorAction.AddDoodleLayerAction(
                                doodleList = doodleList,
                                layer = layer,
                                index = index
                            )
                        } ?: EditorAction.AddImageLayerAction(
                            path = layer.path,
                            layer = layer,
                            index = index
                        )
                    }

                    is CollageTemplateEditableTextLayer -> {
                        // toColorInt parses layer.textColor as a color string and throws
                        // IllegalArgumentException on an unknown format; backgroundColor is passed
                        // on without parsing.
                        val text = TemplateText2(
                            id = layer.id,
                            text = layer.text,
                            textColor = layer.textColor.toColorInt(),
                            backgroundColor = layer.backgroundColor
                        )
                        EditorAction.AddTextLayerAction(
                            text = text,
                            layer = layer,
                            index = index
                        )
                    }

                    else -> null
                }
                // When no restoring action exists, nothing is recorded, but the layer is still
                // removed below.
                if (launcher != null) {
                    // The entry pairs the action that restores the layer with the one that removes it again.
                    val historyEntry = HistoryEntry(
                        launcher,
                        EditorAction.RemoveLayerAction(layerId = layerId),
                        "",
                        mutableTextStyle
                    )
                    // Recording happens inside the viewModelScope coroutine, so it runs on that
                    // scope's main dispatcher.
                    HistoryManager.record(historyEntry, false)
                }
            }
            // Emitted whether or not record is true; suspends until pendingFilter's subscribers
            // have taken it.
            pendingFilter.emit(
                EditAction.RemoveLayer(layerId = layerId)
            )
        }
    }

    /**
     * The when covers every BackgroundType because it is used as a value. If the active type's
     * data is missing, no action is built and nothing is emitted. Example: activeType GRADIENT
     * with a gradient whose drawableRes is null emits nothing.
     */
    private fun backgroundLayer(backgroundLayer: CollageTemplateEditableBackgroundLayer) {
        viewModelScope.launch {
            val action = when (backgroundLayer.activeType) {
                BackgroundType.COLOR -> {
                    backgroundLayer.color?.let {
                        EditAction.UpdateLayerColorBackground(color = it.color)
                    }
                }

                BackgroundType.GRADIENT -> {
                    backgroundLayer.gradient?.drawableRes?.let {
                        EditAction.UpdateLayerGradientBackground(drawableRes = it)
                    }
                }

                BackgroundType.BLUR -> {
                    backgroundLayer.blur?.let {
                        EditAction.UpdateLayerBlurBackground(
                            path = it.path,
                            radius = it.radius,
                            sampling = it.sampling
                        )
                    }
                }
            }
            // Skips the emit when the chosen branch produced null.
            action?.let { pendingFilter.emit(it) }
        }
    }

    /**
     * onEvent cannot suspend, so most cases are plain calls into the view model. The two doodling
     * cases launch a coroutine only to emit into pendingFilter.
     */
    inner class EditEventHandler : EventListener<EditorAction> {
        override fun onEvent(data: EditorAction) {
            when (data) {
                is EditorAction.LayerLevelAction -> {
                    changeLayerLevel(from = data.from, to = data.to, shouldDelay = false)
                }
                is EditorAction.UpdateLayerTransform -> {
                    // This is the only case that passes shouldDelay = true, together with form =
                    // false; every other case passes shouldDelay = false.
                    updateLayerTransform(
                        layerId = data.layerId,
                        values = data.action,
                        form = false,
                        shouldDelay = true
                    )
                }
                is EditorAction.UpdateLayerCropTransform -> {
                    updateLayerCropTransform(
                        layerId = data.layerId,
                        values = data.action,
                        shouldDelay = false
                    )
                }
                is EditorAction.ColorBackgroundAction -> {
                    applyColorBackground(
                        color = data.color,
                        hsv = data.hsv,
                        isCustom = data.isCustom,
                        shouldDelay = false
                    )
                }
                is EditorAction.GradientBackgroundAction -> {
                    applyGradientBackground(drawableRes = data.action, shouldDelay = false)
                }
                is EditorAction.BlurBackgroundAction -> {
                    applyBlurBackground(
                        path = data.path,
                        radius = data.radius,
                        sampling = data.sampling,
                        shouldDelay = false
                    )
                }
                is EditorAction.FilterAction -> {
                    applyFilter(filter = data.filter, shouldDelay = false)
                }
                is EditorAction.AdjustAction -> {
                    // logProgress = true is set only for adjust actions.
                    applyAdjust(adjust = data.adjust, shouldDelay = false, logProgress = true)
                }
                is EditorAction.ReplaceLayerAction -> {
                    replaceLayer(
                        layerId = data.layerId,
                        newImagePath = data.newImagePath,
                        cropTransformValue = data.cropTransformValue,
                        shouldDelay = false
                    )
                }
                is EditorAction.SwapLayerAction -> {
                    swapLayers(
                        fromLayerId = data.fromLayerId,
                        toLayerId = data.toLayerId,
                        fromCropTransformValue = data.fromCropTransformValue,
                        toCropTransformValue = data.toCropTransformValue,
                        shouldDelay = false
                    )
                }
                is EditorAction.AddPlaceholderLayerAction -> {
                    addPlaceholderLayer(
                        layerId = data.layerId,
                        layer = data.layer,
                        index = data.index,
                        shouldDelay = false
                    )
                }
                is EditorAction.AddImageLayerAction -> {
                    addImageLayer(
                        path = data.path,
                        layer = data.layer,
                        index = data.index,
                        shouldDelay = false
                    )
                }
                is EditorAction.AddStickerLayerAction -> {
                    addStickerLayer(
                        stickerParams = data.stickerParams,
                        layer = data.layer,
                        index = data.index,
                        shouldDelay = false
                    )
                }
                is EditorAction.AddDoodleLayerAction -> {
                    addDoodleLayer(
                        doodleList = data.doodleList,
                        layer = data.layer,
                        index = data.index,
                        shouldDelay = false
                    )
                }
                is EditorAction.AddTextLayerAction -> {
                    addTextLayer(
                        text = data.text,
                        layer = data.layer,
                        index = data.index,
                        shouldDelay = false
                    )
                }
                is EditorAction.CopyLayerAction -> {
                    copyLayer(
                        layerId = data.layerId,
                        shouldDelay = false
                    )
                }
                is EditorAction.UpdateTextLayerAction -> {
                    updateTextLayer(
                        text = data.text,
                        layerId = data.layerId,
                        shouldDelay = false
                    )
                }
                is EditorAction.RemoveLayerAction -> {
                    removeLayer(
                        layerId = data.layerId,
                        shouldDelay = false
                    )
                }
                is EditorAction.OnDoodlingAddAction -> {
                    // The doodle is wrapped unchanged into an EditAction; the same pattern handles
                    // removal in the next case.
                    viewModelScope.launch {
                        pendingFilter.emit(
                            EditAction.OnDoodlingAdd(data.doodle)
                        )
                    }
                }
                is EditorAction.OnDoodlingRemoveAction -> {
                    viewModelScope.launch {
                        pendingFilter.emit(
                            EditAction.OnDoodlingRemove(data.doodle)
                        )
                    }
                }
            }
        }

    }
}
