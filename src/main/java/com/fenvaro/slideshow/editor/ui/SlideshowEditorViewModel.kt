/*
 * Drives a slideshow timeline for the editor screen: it keeps the ordered selection, maps each
 * media record to an engine component, pushes every edit (trim, duration, crop, transition,
 * volume, reorder, duplicate, replace, remove) to EditorEngine, and reports the outcome on shared
 * flows. Building starts at loadMedias, then goes through startTransitionPreview and
 * prepareSelection to applyTransitionsFrom. That step inserts media one at a time through engine
 * callbacks and then chains transitions between neighbours. The state all methods share is
 * selectedMedia (order), componentMap (record to component), currentMedia (the target of panel
 * edits) and playbackPosition (a transition duration held between resetFrame and cropMedia). After
 * any timing change, syncMediaTimes copies engine times back into the records, and export writes
 * under the public Pictures or Movies folder.
 */
package com.fenvaro.slideshow.editor.ui

import app.ads.SlideshowCallbackFactory
import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.os.Environment
import android.text.TextUtils
import android.util.Range
import android.util.Size
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.EffectType
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect
import com.fenvaro.slideshow.editor.data.CoLongRange
import com.fenvaro.slideshow.editor.data.MusicModel
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.data.Transitions
import app.editor.EditorEngine
import app.music3.MusicRepository
import java.io.File
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import utils.DateFormatter
import utils.ScaleUtils

/**
 * Lives as long as the editor screen; init probes codecs on the IO dispatcher through loadEditor
 * before any timeline is built.
 */
class SlideshowEditorViewModel(app: Application) : AndroidViewModel(app) {

    internal val mediaHelper = MusicRepository(app.applicationContext)

    /**
     * None of these flows has replay or buffer, so an event emitted while no collector is
     * subscribed is dropped; every emit is launched in viewModelScope so callers never suspend.
     */
    internal val mediaChannel = MutableSharedFlow<TrackEvent>()
    /**
     * The channels marked internal, unlike addChannel or sliceChannel, can be emitted on from
     * other code in this module.
     */
    val mediaFlow: Flow<TrackEvent> = mediaChannel
    internal val transitionChannel = MutableSharedFlow<MediaEvent>()
    val transitionFlow: Flow<MediaEvent> = transitionChannel
    private val addChannel = MutableSharedFlow<DurationEvent>()
    val addFlow: Flow<DurationEvent> = addChannel
    private val removeChannel = MutableSharedFlow<MediaEditEvent>()
    val removeFlow: Flow<MediaEditEvent> = removeChannel
    private val updateChannel = MutableSharedFlow<ClipRangeEvent>()
    val updateFlow: Flow<ClipRangeEvent> = updateChannel
    internal val playChannel = MutableSharedFlow<ClipEvent>()
    val playFlow: Flow<ClipEvent> = playChannel
    internal val cropChannel = MutableSharedFlow<EditorEvent>()
    val cropFlow: Flow<EditorEvent> = cropChannel
    private val historyResetChannel = MutableSharedFlow<Unit>()
    private val sliceChannel = MutableSharedFlow<MediaSelectEvent>()
    val sliceFlow: Flow<MediaSelectEvent> = sliceChannel
    private val effectChannel = MutableSharedFlow<FrameEvent>()
    val effectFlow: Flow<FrameEvent> = effectChannel
    internal val saveChannel = MutableSharedFlow<CodecEvent>()
    val saveFlow: Flow<CodecEvent> = saveChannel
    internal val seekChannel = MutableSharedFlow<SeekEvent>()
    val seekFlow: Flow<SeekEvent> = seekChannel

    // The editor screen's names for the events above.
    /** The timeline's media, each time its transitions have been rebuilt. */
    val mediaListFlow: Flow<List<SimpleMedia>> =
        transitionFlow.filterIsInstance<MediaEvent.Refreshed>().map { selectedMedia.toList() }
    /**
     * Fed only by emitCurrentMedia, which sends whatever currentMedia holds when its coroutine
     * runs.
     */
    val selectedMediaFlow: Flow<SimpleMedia> =
        sliceFlow.filterIsInstance<MediaSelectEvent.Selected>().map { it.simpleMedia }
    /** True while the timeline is being built. */
    val loadingFlow: Flow<Boolean> = transitionFlow.map { it is MediaEvent.Loading }
    /**
     * Carries the durations set by setCurrentTransitionDuration, and only for media that have a
     * next transition.
     */
    val transitionDurationFlow: Flow<DurationEvent> = addFlow
    val musicModelFlow: Flow<MusicModel?> =
        seekFlow.filterIsInstance<SeekEvent.MusicSelected>().map { it.musicModel }
    /** True while a timeline change is under way. */
    val editingFlow: Flow<Boolean> = saveFlow.map { it is CodecEvent.Probe }
    val sourceChangedFlow: Flow<EditorEvent.SourceChanged> = cropFlow.filterIsInstance<EditorEvent.SourceChanged>()
    /** A new timeline is built from the selection: the edits before it are no longer undone. */
    val historyResetFlow: Flow<Unit> = historyResetChannel
    /** The panels' events: trim or duration (clip panel), crop, transition and volume of a media. */
    fun playbackEvents(): Flow<PlaybackEvent> =
        updateFlow.filterIsInstance<ClipRangeEvent.Reset>().mapNotNull { currentMedia?.let { PlaybackEvent.Loaded(it) } }
    /**
     * Reset comes from resetFrame and Crop from cropMedia; a Reset with no current media yields
     * nothing.
     */
    fun cropStates(): Flow<CropEvent> = effectFlow.mapNotNull {
        when (it) {
            // Uses currentMedia as read when the event is collected, not the media that resetFrame
            // acted on.
            FrameEvent.Reset -> currentMedia?.let { media -> CropEvent.Start(media) }
            is FrameEvent.Crop -> CropEvent.ApplyCrop(it.simpleMedia)
        }
    }
    /**
     * Carries Edit from setCurrentMedia, UpdateCurrent from setTransition and UpdateAll from
     * setTransitionEffectAll.
     */
    fun transitionStates(): Flow<MediaEditEvent> = removeFlow
    /**
     * Volume events follow selection emits from emitCurrentMedia; setMediaVolume itself emits
     * nothing.
     */
    fun volumeStates(): Flow<VolumeEvent> = selectedMediaFlow.map { VolumeEvent.Changed(it) }
    val exportFinishedFlow: Flow<TrackEvent.Success> = mediaFlow.filterIsInstance<TrackEvent.Success>()

    /**
     * The same engine singleton that some methods also call directly as EditorEngine.
     */
    private val exporter = EditorEngine
    /**
     * Holds the previous transition's duration, saved and zeroed by resetFrame and written back by
     * cropMedia; it is otherwise 0.
     */
    private var playbackPosition = 0L
    /**
     * mutableMapOf keeps insertion order, which pickDefaultTransition relies on to treat the first
     * inserted media as its reference.
     */
    internal val componentMap = mutableMapOf<SimpleMedia, VideoBaseComponent>()
    /**
     * The timeline order; replaceSelection, moveMedia, appendMedia and duplicateMedia change it
     * directly, and index lookups here decide transition neighbours.
     */
    val selectedMedia = ArrayList<SimpleMedia>()

    init {
        loadEditor()
    }

    fun releaseResources() {
        EditorEngine.initEngine()
    }

    /**
     * Only the list changes here; no component is created until loadMedias builds the timeline.
     */
    fun replaceSelection(selectList: List<SimpleMedia>) {
        selectedMedia.clear()
        selectedMedia.addAll(selectList)
    }

    /**
     * fromIndex is where the media ends up: the engine move comes first, then the same move is
     * made in selectedMedia.
     */
    fun moveMedia(simpleMedia: SimpleMedia, fromIndex: Int) {
        viewModelScope.launch {
            saveChannel.emit(CodecEvent.Probe)
        }
        componentMap[simpleMedia]?.let {
            exporter.requestComponentFrame(it, fromIndex)
            val oldIndex = this.selectedMedia.indexOf(simpleMedia)
            val media = this.selectedMedia.removeAt(oldIndex)
            this.selectedMedia.add(fromIndex, media)
            // Only moves that take or leave the last slot add a transition. For [A,B,C] with C
            // moved to 0, oldIndex 2 was the last index, so insertLast is false and a transition
            // C→A is added using C's effect.
            if ((oldIndex == this.selectedMedia.lastIndex ||
                fromIndex == this.selectedMedia.lastIndex) && this.selectedMedia.size >= 2
            ) {
                // When inserted last, the new pair is the previous item and the moved item;
                // otherwise it is the moved item and the one after it.
                val insertLast = fromIndex == this.selectedMedia.lastIndex
                val firstMedia = if (insertLast) this.selectedMedia[this.selectedMedia.lastIndex - 1]
                else this.selectedMedia[fromIndex]
                val secondMedia =
                    if (insertLast) this.selectedMedia[this.selectedMedia.lastIndex] else this.selectedMedia[fromIndex + 1]
                componentMap[firstMedia]?.let { firstComponent ->
                    componentMap[secondMedia]?.let { secondComponent ->
                        val transition = exporter.addTransition(
                            firstComponent,
                            secondComponent, TransitionEffect.valueOf(firstMedia.transitionEffect)
                        )
                        // Times are re-synced only once the engine has accepted the transition; a
                        // failure still emits Probed so editingFlow returns to false.
                        exporter.addComponent(transition, object : ComponentCallback {
                            override fun onAddSuccess() {
                                syncMediaTimes()
                                viewModelScope.launch {
                                    codecProbedCoroutine(this@SlideshowEditorViewModel)
                                }
                            }

                            override fun onAddFailed() {
                                viewModelScope.launch {
                                    saveChannel.emit(CodecEvent.Probed)
                                }
                            }

                        })
                        // Leaves moveMedia so the fallback below does not also run; completion is
                        // reported from the callback instead.
                        return
                    }
                }
                // Reached when either neighbour has no component, so no transition is added.
                syncMediaTimes()
                viewModelScope.launch {
                    saveChannel.emit(CodecEvent.Probed)
                }
            } else {
                // Moves inside the list keep their transitions as they are; the method only
                // re-syncs times and ends the editing state.
                syncMediaTimes()
                viewModelScope.launch {
                    saveChannel.emit(CodecEvent.Probed)
                }
            }
        }
    }

    /**
     * Makes the media the edit target and seeks the engine to where its clip starts on the
     * timeline.
     */
    fun selectMedia(simpleMedia: SimpleMedia) {
        currentMedia = simpleMedia
        componentMap[simpleMedia]?.let {
            exporter.seekTo(it.getEngineStartTime())
        }

    }

    /**
     * Components are removed before the engine is released.
     */
    fun resetEditor() {
        EditorEngine.removeAllComponents()
        EditorEngine.release()
    }

    private var currentMedia: SimpleMedia? = null

    /**
     * Swaps the current media's file while keeping its timeline slot. The new component takes the
     * old component's engine start and end, and a clip that runs from 0 to the record's duration.
     */
    fun replaceMediaSource(path: String, mime: String) {
        currentMedia?.let { media ->
            componentMap[media]?.let {
                // Both neighbouring transitions and the engine index are captured before the
                // removal call, so the callback can rebuild them around the new component.
                val existingEffect = exporter.getVideoState().getNextTransition(it)
                val existingTransition = exporter.getVideoState().getPreviousTransition(it)
                val index = exporter.getVideoState().getComponents().indexOf(it)
                // Any mime type that does not contain "video" is loaded as an image.
                val isVideo = mime.contains("video")
                val target = if (isVideo) {
                    exporter.loadVideo(path).apply { enableBackwardRefresh() }
                } else exporter.loadImage(path)
                // The map points at the new component before the engine has removed the old one.
                componentMap[media] = target
                val previousPath = media.path
                // The old path is captured first because the record is overwritten right after.
                viewModelScope.launch { cropChannel.emit(EditorEvent.SourceChanged(previousPath, path, "replace")) }
                media.path = path
                media.mimeType = mime
                target.setClipStartTime(0)
                target.setClipEndTime(media.duration)
                target.setEngineStartTime(it.getEngineStartTime())
                target.setEngineEndTime(it.getEngineEndTime())
                // An index of -1 means the old component is missing from the engine's component
                // list; nothing is removed and AddFailed is emitted instead.
                if (index >= 0) {
                    exporter.removeComponentForced(
                        it,
                        TransitionRemovalCallback(
                            target,
                            index,
                            media,
                            isVideo,
                            existingEffect,
                            existingTransition,
                            this
                        )
                    )
                } else {
                    viewModelScope.launch {
                        playChannel.emit(ClipEvent.AddFailed)
                    }
                }
                return
            }
        }
    }

    /** Builds the timeline from the selection, then picks its music. */
    fun loadMedias() {
        // The history reset is emitted before the build starts, so the undo history never spans
        // two timelines.
        viewModelScope.launch { historyResetChannel.emit(Unit) }
        startTransitionPreview()
    }

    /** The canvas takes the shape w:h; the engine's surface, and so the export, follows it. */
    fun setCanvasRatio(w: Int, h: Int) = setPreviewSize(w, h)

    /** The watermark is the one bitmap sticker over the slideshow. */
    fun setWatermark(bitmap: Bitmap) = setCoverBitmap(bitmap)

    /**
     * Removes every sticker component the engine state lists, not only bitmaps added by
     * setCoverBitmap.
     */
    fun removeWatermark() {
        exporter.getVideoState().getStickerComponents().forEach { exporter.removeComponent(it) }
    }

    fun setPreviewSize(width: Int, height: Int) {
        exporter.setViewSize(width, height)
    }

    fun setMediaVolume(volume: Float) {
        currentMedia?.let { media ->
            componentMap[media]?.let { component ->
                if (component is AVVideo) {
                    media.volume = volume
                    component.setVolume(volume)
                }
            }
        }

    }

    /**
     * Adds one transition between each pair of neighbours, so [a,b,c] gives a→b and b→c. Each
     * transition uses the left component's override, or defaultEffect when it has none. The loop
     * breaks after the pair at lastIndex-1, so chain[index+1] stays in range.
     */
    private fun playTransitionChain(defaultEffect: String, overrides: Map<VideoBaseComponent, String>, chain: List<VideoBaseComponent>, onFinished: () -> Unit) {
        // With fewer than two components nothing is added and onFinished is not invoked.
        if(chain.size < 2) return
        for ((index, component) in chain.withIndex()) {
            val isLastPair = index == chain.lastIndex - 1
            val next = chain[index + 1]
            val effect = overrides[component]?.let { TransitionEffect.valueOf(it) } ?: TransitionEffect.valueOf(defaultEffect)
            val transition = exporter.addTransition(component, next, effect)
            exporter.addComponent(transition,TransitionAddCallback(transition,this))
            if (isLastPair) break
        }
        // Invoked as soon as the add calls return, without waiting for any TransitionAddCallback
        // result.
        onFinished.invoke()

    }


    /**
     * Builds every selected media, and only once the build has finished does it load music on the
     * IO dispatcher.
     */
    fun startTransitionPreview() {
        viewModelScope.launch {
            seekChannel.emit(SeekEvent.Start)
        }
        prepareSelection(selectedMedia) {
            viewModelScope.launch(Dispatchers.IO) { loadMusic() }
        }
    }

    /**
     * Creates the engine component for one record and adds it at targetIndex; MediaAddCallback
     * receives success.
     */
    private fun insertMedia(
        media: SimpleMedia,
        targetIndex: Int = -1,
        success: () -> Unit = { })
    {
        val component = if (media.mimeType.contains("video")) {
            exporter.loadVideo(media.path).apply {
                enableBackwardRefresh()
            }
        } else {
            exporter.loadImage(media.path)
        }
        componentMap[media] = component
        // Saved times are applied only when both engine start and duration are non-zero, so a
        // record whose slot starts at 0 keeps the engine's default timing. With a start of
        // 3_000_000 and a duration of 2_000_000, the engine slot becomes 3_000_000 to 5_000_000.
        if (media.engineStartTime != 0L && media.duration != 0L) {
            component.setEngineStartTime(media.engineStartTime)
            component.setEngineEndTime(media.engineStartTime + media.duration)
            component.setClipStartTime(media.clipStart)
            component.setClipEndTime(media.clipEnd)
        }
        exporter.addComponent(
            component,
            MediaAddCallback(media, component, media.mimeType.contains("video"), this, success),
            targetIndex)
    }

    /**
     * currentMedia is read inside the coroutine, so a change made before it runs is the one that
     * gets emitted.
     */
    fun emitCurrentMedia() {
        viewModelScope.launch {
            currentMedia?.let {
                sliceChannel.emit(MediaSelectEvent.Selected(it))
            }
        }
    }


    /**
     * Prepares the current media for cropping. It saves and zeroes the incoming transition, clears
     * the frame to the full rectangle and sizes the view to the source.
     */
    fun resetFrame() {
        currentMedia?.let {
            viewModelScope.launch {
                componentMap[it]?.let { video ->
                    val transition = exporter.getVideoState().getPreviousTransition(video)
                    // cropMedia writes this value back, so resetFrame must run before it.
                    playbackPosition = transition?.getTransitionDuration() ?: 0L
                    transition?.setTransitionDuration(0)
                    syncMediaTimes()
                    video.setFrameParams(1f, 0f, 0f, RectF(0f, 0f, 1f, 1f))
                    // Adds the source rotation of a video to the applied rotation, counted in
                    // 90-degree steps. For example, 90 + 3×90 = 360, and 360 % 360 = 0, so width
                    // and height stay unswapped.
                    val rotation = (((if(video is AVVideo) video.getSourceRotate() else 0)) + video.getVideoRotate().ordinal * 90) % 360
                    var w = video.width()
                    var h = video.height()
                    if(rotation == 90 || rotation == 270){
                        w = video.height()
                        h = video.width()
                    }
                    exporter.setViewSize(w, h)
                }
                // Emitted even when the media has no component.
                effectChannel.emit(FrameEvent.Reset)
            }
        }
    }

    /**
     * The new items are appended to selectedMedia before building, so applyTransitionsFrom can
     * find the item just before them and link it to the first new one.
     */
    fun appendMedia(
        selectList: List<SimpleMedia>,
        success: () -> Unit
    ) {
        selectedMedia.addAll(selectList)
        prepareSelection(selectList) {
            success.invoke()
            viewModelScope.launch {
                resetState()
            }
        }
    }

    /**
     * Restores the clip to the whole source, from 0 to totalDuration, and stretches the engine end
     * to match. It also zeroes the outgoing transition and seeks 50 past the clip's start. Reset
     * is emitted even when there is no component.
     */
    fun resetClipRange(
        simpleMedia: SimpleMedia
    ) {
        viewModelScope.launch {
            componentMap[simpleMedia]?.let { component ->
                component.setClipStartTime(0)
                component.setClipEndTime(simpleMedia.totalDuration)
                component.setEngineEndTime(component.getEngineStartTime() + simpleMedia.totalDuration)
                exporter.getVideoState().getNextTransition(component)
                    ?.setTransitionDuration(0)
                exporter.applyChanges()
                exporter.seekTo(component.getEngineStartTime() + 50)
            }
            updateChannel.emit(ClipRangeEvent.Reset)
        }
    }


    fun setCurrentTransitionDuration(
        duration: Long
    ) {
        // The record's duration is stored even for the last media, but the engine change and the
        // event happen only when a next transition exists.
        currentMedia?.let { media ->
            componentMap[media]?.let { component ->
                media.transitionDuration = duration
                exporter.getVideoState().getNextTransition(component)?.apply {
                    setTransitionDuration(duration)
                    viewModelScope.launch {
                        addChannel.emit(DurationEvent.Changed(duration))
                    }

                }
            }
        }
    }


    // Keeps the shared effect when all media agree on one, otherwise picks a random effect.
    private fun pickDefaultTransition(): TransitionEffect {
        // The first key by insertion order sets the reference effect that the other media are
        // compared against.
        val iterator = componentMap.keys.iterator()
        var allSame = true
        var firstEffect = "None"
        var index = 0
        while (iterator.hasNext()) {
            val media = iterator.next()
            if (index == 0) {
                firstEffect = media.transitionEffect
            } else if (!TextUtils.equals(firstEffect, media.transitionEffect)) {
                allSame = false
            }
            index++
        }
        // Needs more than two media, so two media that share an effect still get a random pick.
        // TransitionEffect.valueOf throws if a map key is not an enum name.
        return if (allSame && componentMap.keys.size > 2 && !TextUtils.equals(firstEffect, "None")) {
            TransitionEffect.valueOf(firstEffect)
        } else {
            val pool = ArrayList<String>().apply {
                addAll(Transitions.TRANSITION_MAP.keys)
                remove("None")
            }
            TransitionEffect.valueOf(pool.random(Random))
        }
    }

    /**
     * Inserts items one at a time, starting at position. Each insert's success callback recurses
     * to the next item, so the engine receives the items strictly in order.
     */
    private fun applyTransitionsFrom(
        items: List<SimpleMedia>,
        position: Int,
        onFinished: () -> Unit,
        includeFirstInChain: Boolean = true
    ) {
        // Chosen again on every call, while componentMap keeps growing, so each item can get a
        // different effect.
        val effect = pickDefaultTransition()
        // Covers an empty list, ending at once by calling onFinished.
        if (position >= items.size) {
            onFinished.invoke()
            return
        }
        val current = items[position]
        current.transitionEffect = effect.name
        // -1 marks an effect that has no icon in the map; the icon is then cleared.
        val iconRes = Transitions.TRANSITION_MAP[current.transitionEffect] ?: -1
        current.icon = if (iconRes != -1) {
            ContextCompat.getDrawable(getApplication(), iconRes)
        } else {
            null
        }
        insertMedia(current) {
            if (position + 1 <= items.lastIndex) {
                applyTransitionsFrom(items, position + 1, onFinished, includeFirstInChain)
            } else {
                // After the last insert, the chain is built. When adding [A,B] after an existing
                // X, the chain is [X,A,B]: X takes the last chosen effect and is linked to A.
                val chain = ArrayList<VideoBaseComponent>()
                if (includeFirstInChain && items.isNotEmpty()) {
                    val first = items[0]
                    val index = selectedMedia.indexOf(first)
                    // Index 0 means the first item opens the timeline, so it has no predecessor to
                    // link to.
                    if (index > 0) {
                        val transitionSource = selectedMedia[index - 1]
                        transitionSource.transitionEffect = effect.name
                        transitionSource.icon = if (iconRes != -1) {
                            ContextCompat.getDrawable(getApplication(), iconRes)
                        } else {
                            null
                        }
                        componentMap[transitionSource]?.let { chain.add(it) }
                    }
                }
                val overrides = LinkedHashMap<VideoBaseComponent, String>()
                items.forEach { m ->
                    componentMap[m]?.let { comp ->
                        chain.add(comp)
                        overrides[comp] = m.transitionEffect
                    }
                }
                playTransitionChain(effect.name, overrides, chain, onFinished)
            }
        }
    }
    fun stopPlayback() {
        exporter.clear()
    }

    /**
     * When the media has no component, the range is left as CoLongRange's defaults.
     */
    fun getMediaRange(simpleMedia: SimpleMedia): CoLongRange {
        val range = CoLongRange()
        componentMap[simpleMedia]?.let { component ->
            range.lower = component.getEngineStartTime()
            range.upper = component.getEngineEndTime()
        }
        return range
    }

    /**
     * Writes each component's engine start and clip duration back to its record, so the record's
     * duration holds the trimmed length, not totalDuration.
     */
    internal fun syncMediaTimes() {
        componentMap.keys.forEach { media ->
            componentMap[media]?.let { component ->
                media.engineStartTime = component.getEngineStartTime()
                media.duration = component.getClipDuration()
            }
        }
    }

    /**
     * Reapplies the record's saved clip bounds. With an engine start of 2_000_000 and a clip of
     * 1_000_000 to 4_000_000, the engine end becomes 5_000_000.
     */
    fun restoreClipRange(simpleMedia: SimpleMedia) {
        viewModelScope.launch {

            componentMap[simpleMedia]?.let { component ->
                component.setClipStartTime(simpleMedia.clipStart)
                component.setClipEndTime(simpleMedia.clipEnd)
                component.setEngineEndTime(component.getEngineStartTime() + simpleMedia.clipEnd - simpleMedia.clipStart)
                exporter.getVideoState().getNextTransition(component)
                    ?.setTransitionDuration(if (TextUtils.equals(simpleMedia.transitionEffect, "None")) 0 else simpleMedia.transitionDuration)
                exporter.applyChanges()
            }
            syncMediaTimes()
            updateChannel.emit(ClipRangeEvent.Changed(simpleMedia))
        }
    }

    /**
     * The position comes from simpleMedia, but the copy is made from currentMedia and its
     * component.
     */
    fun duplicateMedia(simpleMedia: SimpleMedia) {
        val oldIndex = this.selectedMedia.indexOf(simpleMedia)
        val insertLast = oldIndex == this.selectedMedia.lastIndex
        currentMedia?.let { media ->
            componentMap[media]?.let {
                val newMedia = SimpleMedia(
                    media.path,
                    media.mimeType,
                    media.duration,
                    media.transitionDuration,
                    media.transitionEffect, originWidth = media.originWidth, originHeight = media.originHeight
                )
                newMedia.totalDuration = media.totalDuration
                // The copy starts where the original ends, right after it on the timeline.
                newMedia.engineStartTime = media.engineStartTime + media.duration
                newMedia.clipStart = media.clipStart
                newMedia.clipEnd = media.clipEnd
                newMedia.duration = media.duration
                val newIconRes = Transitions.TRANSITION_MAP[newMedia.transitionEffect] ?: -1
                newMedia.icon = if (newIconRes != -1) {
                    ContextCompat.getDrawable(getApplication(), newIconRes)
                } else {
                    null
                }
                val newIndex = oldIndex + 1
                // Both branches place the copy directly after the original's index.
                if (!insertLast) this.selectedMedia.add(newIndex, newMedia) else this.selectedMedia.add(newMedia)
                // Captured before the insert. For [A,B,C], duplicating A into [A,A',B,C] first
                // retargets A→B to A→A', then adds A'→B.
                val existingTransition = exporter.getVideoState().getNextTransition(it)
                insertMedia(newMedia, newIndex) {
                    val newComponent = componentMap[newMedia]
                    if (existingTransition != null && newComponent != null) {
                        existingTransition.updateVideo(existingTransition.getVideo1(), newComponent)
                    }
                    val newMediaPosition = this.selectedMedia.indexOf(newMedia)
                    // When the copy is last there is no next neighbour, so only
                    // mediaUpdateCoroutine runs.
                    if (newMediaPosition < this.selectedMedia.lastIndex) {
                        val nextMedia = this.selectedMedia[newMediaPosition + 1]
                        componentMap[nextMedia]?.let { nextComponent ->
                            val newTransition = exporter.addTransition(
                                newComponent!!, nextComponent, TransitionEffect.valueOf(newMedia.transitionEffect)
                            )
                            exporter.addComponent(newTransition,TransitionCallback(newTransition, newMedia, this, newIndex))
                        }
                    } else {
                        viewModelScope.launch {
                            mediaUpdateCoroutine(this@SlideshowEditorViewModel, newMedia, newIndex)
                        }
                    }

                }
            }

        }
    }

    /**
     * Caps the transitions on both sides of a resized clip at half the shorter of the two clips it
     * joins. For clips of 3_000_000 and 1_000_000 the cap is 500_000, so an 800_000 transition
     * drops to 500_000.
     */
    private fun trimTransitions(component: VideoBaseComponent, media: SimpleMedia) {
        val transition = exporter.getVideoState().getNextTransition(component)
        val videoTransition = exporter.getVideoState().getPreviousTransition(component)
        transition?.let {
            val halfDuration = min(
                it.getVideo1().getClipDuration(),
                it.getVideo2().getClipDuration()
            ) / 2
            // Over the cap, both the engine transition and the media record are clamped. Otherwise
            // the record's own duration is applied again, unless the transition is "None".
            if (it.getTransitionDuration() > halfDuration) {
                media.transitionDuration = halfDuration
                it.setTransitionDuration(halfDuration)
            } else if (!TextUtils.equals(media.transitionEffect, "None")) {
                it.setTransitionDuration(media.transitionDuration)
            }
        }
        videoTransition?.let {
            val previousHalfDuration = min(
                it.getVideo1().getClipDuration(),
                it.getVideo2().getClipDuration()
            ) / 2
            // The capped duration is stored on the record whose component opens the previous
            // transition; return@forEach moves on to the next entry rather than ending the loop.
            componentMap.forEach { (key, value) ->
                if (value == it.getVideo1()) {
                    if (it.getTransitionDuration() > previousHalfDuration) {
                        key.transitionDuration = previousHalfDuration
                        it.setTransitionDuration(previousHalfDuration)
                    }
                    return@forEach
                }
            }
        }
        syncMediaTimes()
    }

    /**
     * The transition icon work runs on the IO dispatcher.
     */
    fun applyTransitionToAll(
        transition: String,
        medias: List<SimpleMedia>,
        action: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            applyTransitionIcon(transition, medias, action)
        }
    }


    /**
     * The record is updated first, then the component. A clip of 1_000_000 to 3_000_000 gives a
     * duration of 2_000_000 and an engine end of start + 2_000_000, and then neighbouring
     * transitions are capped.
     */
    fun setClipRange(simpleMedia: SimpleMedia, start: Long, end: Long) {
        viewModelScope.launch {
            componentMap[simpleMedia]?.let { component ->
                simpleMedia.clipStart = start
                simpleMedia.clipEnd = end
                simpleMedia.duration = end - start
                component.setClipStartTime(simpleMedia.clipStart)
                component.setClipEndTime(simpleMedia.clipEnd)
                component.setEngineEndTime(component.getEngineStartTime() + component.getClipDuration())
                trimTransitions(component, simpleMedia)
            }

            syncMediaTimes()
            // Changed is emitted even when the media has no component.
            updateChannel.emit(ClipRangeEvent.Changed(simpleMedia))
        }

    }

    /**
     * "None" zeroes every transition's duration and leaves its effect alone. Any other effect is
     * set without touching durations, so a transition already at 0 stays at 0.
     */
    fun setTransitionEffectAll(transition: String) {
        if (TextUtils.equals(transition, "None")) {
            for (component in exporter.getVideoState().getTransitions()) {
                (component as AVTransition).setTransitionDuration(0)
            }
        } else {
            val effect = TransitionEffect.valueOf(transition)
            for (component in exporter.getVideoState().getTransitions()) {
                (component as AVTransition).setTransitionEffect(effect)
            }
        }
        // Every record that has a component takes the new effect name, whatever the engine did.
        componentMap.keys.forEach {
            it.transitionEffect = transition
        }
        viewModelScope.launch {
            removeChannel.emit(MediaEditEvent.UpdateAll(transition))
        }
    }

    /**
     * Emits Loading, then removes the outgoing transition before the media's own component.
     * Nothing happens, not even Loading, when the media has no component.
     */
    fun removeMedia(simpleMedia: SimpleMedia, action: () -> Unit) {
        val component = componentMap[simpleMedia]
        component?.let { target ->
            viewModelScope.launch {
                transitionChannel.emit(MediaEvent.Loading)
            }
            val transition = exporter.getVideoState().getNextTransition(target)
            if (transition == null) {
                removeComponent(target, simpleMedia, action)
            } else {
                exporter.removeComponent(transition,
                    object : ComponentRemovedCallback {
                        override fun onRemoved() {
                            removeComponent(target, simpleMedia, action)
                        }
                    })
            }
        }
    }

    /**
     * Only after the engine reports the removal does mediaRemovalCoroutine receive the media and
     * action.
     */
    private fun removeComponent(
        component: VideoBaseComponent,
        media: SimpleMedia,
        action: () -> Unit
    ) {
        exporter.removeComponent(component, object : ComponentRemovedCallback {
            override fun onRemoved() {
                viewModelScope.launch {
                    mediaRemovalCoroutine(
                        this@SlideshowEditorViewModel,
                        media,
                        action
                    )
                }
            }

        })
    }

    fun clearComponents() {
        exporter.stop()
    }

    /**
     * Unlike selectMedia, this does not seek; it only emits Edit for the panels.
     */
    fun setCurrentMedia(simpleMedia: SimpleMedia){
        currentMedia = simpleMedia
        viewModelScope.launch {
            removeChannel.emit(MediaEditEvent.Edit(simpleMedia))
        }
    }

    fun setCoverBitmap(bitmap: Bitmap) {
        exporter.addBitmapSticker(bitmap)
    }

    /**
     * The crop settings are stored on the record even when there is no component.
     */
    fun cropMedia(crop: RectF, ratioFixed: Boolean, w: Int, h: Int) {
        currentMedia?.let { media ->
            media.cropModel.setCrop(crop)
            media.cropModel.setFixRatio(ratioFixed)
            media.cropModel.setRatioW(w)
            media.cropModel.setRatioH(h)
            viewModelScope.launch {
                componentMap[media]?.let {
                    val transition = exporter.getVideoState().getPreviousTransition(it)
                    // Restores the duration that resetFrame saved. Without that earlier call, this
                    // writes 0 or a value left from another media.
                    transition?.setTransitionDuration(playbackPosition)
                    it.setFrameParams(1f, 0f,0f, crop)
                }

                syncMediaTimes()
                effectChannel.emit(FrameEvent.Crop(media))
            }
        }
    }

    /**
     * Nothing reaches the engine for the last media, because it has no next transition; only the
     * record's effect and icon change.
     */
    fun setTransition(transition: String, showDuration: Boolean = false) {
        currentMedia?.let { media ->
            Transitions.TRANSITION_MAP[transition]?.let {
                media.icon = ContextCompat.getDrawable(getApplication(), it)
            }
            media.transitionEffect = transition
            componentMap[media]?.let { component ->
                exporter.getVideoState().getNextTransition(component)?.let { currentTransition ->
                    if (TextUtils.equals(
                            transition,
                            "None")
                    ) {
                        currentTransition.setTransitionDuration(0)
                        // The engine transition drops to 0, while the record keeps 1000000L as its
                        // duration.
                        media.transitionDuration = 1000000L
                        viewModelScope.launch {
                            removeChannel.emit(MediaEditEvent.UpdateCurrent(media, transition, !showDuration))
                        }
                    } else {
                        val transitionEffect = TransitionEffect.valueOf(transition)
                        // A transition at 0, for example after "None", gets 1000000L before the
                        // new effect is applied.
                        if (currentTransition.getTransitionDuration() == 0L) {
                            currentTransition.setTransitionDuration(1000000L)
                        }
                        currentTransition.setTransitionEffect(transitionEffect)
                        viewModelScope.launch {
                            removeChannel.emit(MediaEditEvent.UpdateCurrent(media, transition, !showDuration))
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits Loading, then builds the list from its first item, linking it to its predecessor in
     * selectedMedia when one exists.
     */
    fun prepareSelection(
        selectList: List<SimpleMedia>,
        success: () -> Unit
    ) {
        viewModelScope.launch {
            transitionChannel.emit(MediaEvent.Loading)
        }
        applyTransitionsFrom(selectList, 0, success)
    }

    /**
     * Sets a fixed length with the clip from 0, and totalDuration set to match. With an engine
     * start of 4_000_000 and a new duration of 3_000_000, the engine end becomes 7_000_000, after
     * which neighbouring transitions are capped.
     */
    fun setMediaDuration(simpleMedia: SimpleMedia, newDuration: Long) {
        viewModelScope.launch {
            componentMap[simpleMedia]?.let { component ->
                simpleMedia.duration = newDuration
                simpleMedia.clipStart = 0L
                simpleMedia.clipEnd = newDuration
                simpleMedia.totalDuration = newDuration
                component.setClipStartTime(0)
                component.setClipEndTime(newDuration)
                component.setEngineEndTime(component.getEngineStartTime() + newDuration)
                trimTransitions(component, simpleMedia)
            }
            syncMediaTimes()
            updateChannel.emit(ClipRangeEvent.Changed(simpleMedia))
        }

    }

    fun exportComposite(size: Size, frame: Int, format: String) {
        val fullSize = exporter.getVideoState().getVideoSize()
        val previewSize = Size(fullSize.width, fullSize.height)
        // The output size comes from the engine's video size, the requested size and the companion
        // ratio.
        val scaledSize = ScaleUtils.calculateOutputSize(
            Pair(previewSize.width.toFloat(), previewSize.height.toFloat()),
            size, Size(ratioWidth, ratioHeight)
        )
        val isGif = format.equals("GIF", ignoreCase = true)
        val isJpeg = format.equals("jpeg", ignoreCase = true)
        val callback = SlideshowCallbackFactory.createSlideshowCallback()
        val nameTag = callback?.adManager?.getAppName() ?: "CoEditor"
        // Quoted parts of the pattern are literal, so the title is the name tag, then "VID", then
        // the formatted time.
        val timestampPattern = "'${nameTag}'_'VID'_yyyyMMdd_HHmmss"
        val title = DateFormatter.format(System.currentTimeMillis(), timestampPattern)
        // GIF and JPEG go to the public Pictures folder and everything else to Movies, each under
        // a folder named after the tag.
        val dirPath = if (isGif || isJpeg) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + nameTag
        } else {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).path + File.separator + nameTag
        }
        val filePath = dirPath + File.separator + title
        val outputPath = when {
            isGif -> "$filePath.gif"
            isJpeg -> "$filePath.jpeg"
            else -> "$filePath.mp4"
        }
        val params = CompositeParams(outputPath, scaledSize, 0, frame)
        val dir = File(dirPath)
        // The folder is created when missing, so the engine can write the file there.
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdirs()
        }
        viewModelScope.launch {
            mediaChannel.emit(TrackEvent.Start)
        }
        exporter.startComposite(params, object : CompositeCallback {
            override fun onCompositeStart() {}
            override fun onCompositeProgress(progress: Int) {
                viewModelScope.launch {
                    volumeChangedCoroutine(
                        this@SlideshowEditorViewModel,
                        progress
                    )
                }
            }

            override fun onCompositeCompleted() {
                // Once the export completes, the file is scanned into the media store, and the URI
                // the scan returns is passed on with its path, title and mime type.
                MediaScannerConnection.scanFile(
                    getApplication(),
                    arrayOf(outputPath), null
                ) { _, uri ->
                    val mimeType = if (isGif) "image/gif" else if (isJpeg) "image/jpeg" else "video/mp4"
                    viewModelScope.launch {
                        sourceChangedCoroutine(
                            this@SlideshowEditorViewModel,
                            outputPath, title,
                            mimeType, uri
                        )
                    }
                }
            }

            override fun onCompositeError(msg: String) {
                viewModelScope.launch {
                    trackStopCoroutine(
                        this@SlideshowEditorViewModel
                    )
                }
            }

            override fun onCompositeCancel() {
                viewModelScope.launch {
                    trackStartCoroutine(
                        this@SlideshowEditorViewModel
                    )
                }
            }
        })
    }

    fun getTransitionRange(): Range<Long> {
        // The lower bound is fixed unless the cap falls below it. The upper bound is half the
        // shorter neighbouring clip, capped at defaultMax. Clips of 6_000_000 and 2_000_000 give a range of 500_000 to 1_000_000.
        val defaultMin = 500000L
        val defaultMax = 5000000L
        // No current media, no component or no next transition each gives the default range.
        val selectedMedia = currentMedia ?: return Range(defaultMin, defaultMax)
        return componentMap[selectedMedia]?.let { component ->
            exporter.getVideoState().getNextTransition(component)?.let { transition ->
                val half = min(
                    min(
                        transition.getVideo1().getClipDuration(),
                        transition.getVideo2().getClipDuration()
                    ) / 2,
                    defaultMax.toLong()
                )
                // A clip shorter than 1 s caps the upper bound below defaultMin; the range then
                // holds only that cap.
                Range(min(defaultMin, half), half)
            } ?: Range(defaultMin, defaultMax)
        } ?: Range(defaultMin, defaultMax)
    }

    fun estimateExportSize(size: Size, frame: Int, format: String): Long {
        return exporter.estimateCompositeSize(CompositeParams(".${format}", size, frame))
    }

    companion object {
        internal val supportedEffects = listOf(
            EffectType.EFFECT_ZOOM_SCALE,
            EffectType.EFFECT_SCALE_DOWN
        )

        /**
         * The ratio is set only inside this module; exportComposite reads it.
         */
        var ratioWidth = 2
            internal set
        var ratioHeight = 2
            internal set
    }

    /**
     * Called from init, so probing starts on the IO dispatcher when the view model is created.
     */
    fun loadEditor() {
        viewModelScope.launch(Dispatchers.IO) { codecProbeCoroutine() }
    }

}
