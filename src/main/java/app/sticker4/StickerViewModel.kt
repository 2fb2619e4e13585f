/*
 * Keeps the editor's sticker state for static image stickers and for animated live stickers that
 * the engine plays from PAG files. Four maps keyed by the sticker key string hold the engine
 * components, the live and static parameters, and the last committed transform of each sticker.
 * placeBrataNix and importSticker fill these maps, the update and remove methods change them, and
 * user changes are handed to EditorController as paired history items. When the controller replays
 * an item, HistoryListener rebuilds or removes stickers in the same maps and tells the UI through
 * the events flow. Drawable and PAG loading run asynchronously and report back through callbacks
 * launched in viewModelScope.
 */
package app.sticker4

import android.app.Application
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.base.BaseEditorViewModel
import bratanix.PagStickerInfoHelper
import app.videoeditor.data.SharedPrefsDataConfig
import bean.LiveStickerBean
import bean.StickerBean
import app.editor.launcher.R
import app.editor.util.toBrataNixData
import app.editor.util.toBrataNixParameter
import app.editor.util.toStickerData
import app.history.EditorController
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import bratanix.EditorConfigUtils
import app.menu.PairedActionItem
import callbacks.ValueCallback
import sticker.StickerItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.editor.simple.data.Key
import com.fenvaro.editor.simple.data.BrataNixParameter
import com.fenvaro.editor.simple.data.Parameter
import com.fenvaro.editor.simple.data.StickerParameter
import com.fenvaro.editor.simple.data.TransformInfo
import com.fenvaro.editor.simple.history.action.StickerHistoryBean
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.work.WorkManager
import bratanix.enqueueDownload
import bratanix.StickerRepository
import org.libpag.PAGFile
import java.util.Random
import kotlin.math.max
import kotlin.math.min

class StickerViewModel(application: Application) : BaseEditorViewModel(application) {
    private val stickerRepo  = StickerRepository(application)
    private val prefs            = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * Passed to EditorConfigUtils.getPagPath and toBrataNixParameter to resolve the PAG file of a
     * live sticker.
     */
    private val configHolder     = SharedPrefsDataConfig(application, prefs)

    /**
     * Holds engine components only for live stickers. Static stickers never get an entry, so
     * removeSticker finds nothing here for them.
     */
    private val components      = mutableMapOf<String, AVComponent>()
    private val liveParams      = mutableMapOf<String, BrataNixParameter>()
    private val stickerParams   = mutableMapOf<String, StickerParameter>()
    /**
     * Baseline transform per key. updateLiveTransform and updateStickerTransform use it as the
     * before side of the next history item.
     */
    private val transforms      = mutableMapOf<String, TransformInfo>()

    /**
     * Created with no replay and no buffer. emit suspends until every current collector has the
     * event, and an event sent while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<StickerEvent>()
    val events: SharedFlow<StickerEvent> = _events

    /**
     * Repository observers are returned as they are; this class neither caches nor filters them.
     */
    fun stickers() = stickerRepo.observeAll()

    fun stickersOf(groupId: Long) = stickerRepo.observeGroup(groupId)

    fun liveStickers() = stickerRepo.observeLive()

    // enqueue work for a live sticker unless its type is 1 (a type 2 comes here only with its file gone)
    fun recordBrataNix(brataNix: BrataNix) {
        val type = brataNix.type
        // Type 1 is never passed to the download enqueuer.
        if (type == 1) return
        WorkManager.getInstance(appContext).enqueueDownload(brataNix)
    }

    // place live-sticker on canvas
    fun placeBrataNix(
        sticker: BrataNix,
        success: (LiveStickerBean) -> Unit
    ) {
        // Runs in viewModelScope, and nothing is placed until the PAG file has loaded and its
        // scaled size is known.
        viewModelScope.launch {
            // compute canvas size
            val size = engine.getVideoState().getVideoSize()
            val canvasW = size.width.toFloat()
            val canvasH = size.height.toFloat()

            // random offset logic
            val rng = Random()
            val pct  = 0.3f
            // Each offset uses a bound taken from its own axis. For a 1080-wide canvas the
            // horizontal bound is 324, so the center lands within ±323 px of the middle. The floor
            // of 2 keeps nextInt's bound positive even on a zero-size canvas.
            val maxOff = max(2, (pct * canvasW).toInt())
            val maxOffY = max(2, (pct * canvasH).toInt())
            val sx = if (rng.nextInt(2) == 1) 1 else -1
            val sy = if (rng.nextInt(2) == 1) 1 else -1
            val offsetX = (rng.nextInt(maxOff) * sx).toFloat()
            val offsetY = (rng.nextInt(maxOffY) * sy).toFloat()
            val centerX = canvasW / 2 + offsetX
            val centerY = canvasH / 2 + offsetY

            // load PAG file async
            loadPagFile(sticker) { _, w, h, duration ->
                // create AVPagSticker
                val stickerInfo = PagStickerInfo(
                    centerX.toInt(), centerY.toInt(), w, h, 0f
                )
                // w and h arrive already scaled by loadPagFile, so the shorter side equals
                // live_sticker_size. The path is resolved again from the same BrataNix and
                // configHolder that loadPagFile used.
                val fullPath = EditorConfigUtils.getPagPath(sticker, configHolder)
                val pagSticker = engine.createPagSticker(fullPath, stickerInfo)

                // timing
                val playhead  = engine.getVideoState().getStart()
                val defaultEnd = engine.getVideoState().getEnd()
                // The sticker runs from the current start for the PAG duration, cut at the video
                // end. Example: start 2,000,000, duration 5,000,000 and end 4,000,000 give playEnd
                // 4,000,000; with end 9,000,000 it would be 7,000,000.
                val playEnd = min(defaultEnd, engine.getVideoState().getStart() + duration)
                pagSticker.setEngineStartTime(engine.getVideoState().getStart())
                pagSticker.setEngineEndTime(playEnd)

                // translation params
                val transX = canvasW / 2 + offsetX
                val transY = canvasH / 2 + offsetY
                val bgColor = ContextCompat.getColor(appContext, R.color.live_sticker_color)
                val param = sticker.toBrataNixParameter(
                    configHolder,
                    w, h,
                    playhead, playEnd,
                    bgColor
                ).apply {
                    // The transform gets the canvas size and the centre point, and it is marked
                    // initialised before the parameter is cached or shown.
                    transformInfo.viewWidth  = canvasW
                    transformInfo.viewHeight = canvasH
                    transformInfo.translateX = transX
                    transformInfo.translateY = transY
                    transformInfo.isInitialed = true
                }

                // cache component, param, add to view
                components[param.key.value]    = pagSticker
                liveParams[param.key.value]    = param

                engine.addComponent(pagSticker, object : ComponentCallback {
                    override fun onAddSuccess() {
                        viewModelScope.launch {
                            // The UI callback runs first, then the history pair is registered. It
                            // holds a delete bean (action 1) and an add bean (action 0) for the
                            // same parameter, and HistoryListener carries out whichever one the
                            // controller replays.
                            success.invoke(param.toBrataNixData())
                            // history register
                            EditorController.handleItem(
                                PairedActionItem<StickerHistoryBean>(
                                    StickerHistoryBean(param, 1),
                                    StickerHistoryBean(param, 0),
                                    appContext.getString(R.string.sticker),
                                    historyListener
                                ),
                                false
                            )
                            // The baseline is set only after the add succeeds. Until then,
                            // updateLiveTransform finds no before state and makes no history item
                            // for this key.
                            transforms[param.key.value] = TransformInfo(param.transformInfo)
                        }
                    }
                    override fun onAddFailed() { }
                })
            }
        }
    }

    // import a static sticker
    fun importSticker(sticker: StickerItem,
                      success: (StickerParameter, StickerBean, Drawable) -> Unit) {
        val start = engine.getVideoState().getStart()
        val maxEnd= engine.getVideoState().getEnd()
        val defaultDur = 3 * 1_000_000L       // 3 seconds
        // The default length is 3 seconds from the start, cut at the video end. Example: start
        // 10,000,000 and end 11,500,000 give end 11,500,000 instead of 13,000,000.
        val end   = if (start + defaultDur > maxEnd) maxEnd else start + defaultDur

        val key  = Key()
        val path = sticker.localPath
        // The check ignores case, so "a.GIF" and "a.gif" are both marked animated, and any other
        // extension is not.
        val animated = sticker.fileName.endsWith(".gif", true)
        // A new Key is made on every import, so importing the same StickerItem twice gives two
        // independent entries.
        val param = StickerParameter(key, path, animated, start, end, -1)
        // The entry is stored before the drawable is fetched. A null drawable removes it again,
        // and no success call or history item follows.
        stickerParams[param.key.value] = param

        // get drawable and add
        fetchDrawable(param) { drawable ->
            if (drawable != null) {
                success.invoke(param, param.toStickerData(), drawable)
                // record history
                EditorController.handleItem(
                    PairedActionItem<StickerHistoryBean>(
                        StickerHistoryBean(param, 1),
                        StickerHistoryBean(param, 0),
                        appContext.getString(R.string.sticker),
                        historyListener
                    ),
                    false
                )
                // As in placeBrataNix, the baseline is set only once the sticker has actually been
                // shown.
                transforms[param.key.value] = TransformInfo(param.transformInfo)
            } else {
                stickerParams.remove(param.key.value)
            }
        }
    }

    // loads a downscaled drawable of the sticker off the main thread
    private fun fetchDrawable(param: StickerParameter, callback: (Drawable?) -> Unit) {
        viewModelScope.launch {
            // Requests a drawable no larger than 300 by 300 pixels, with the StickerParameter
            // itself as the model Glide loads.
            val options = RequestOptions().override(300, 300)
            // submit().get() blocks until the load ends, so it runs on the IO dispatcher. Any
            // exception, including a failed load, turns into null.
            val drawable = withContext(Dispatchers.IO) {
                try {
                    Glide.with(appContext)
                        .asDrawable()
                        .load(param)
                        .apply(options)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    null
                }
            }
            // Called back in viewModelScope after the IO work, with null on any failure.
            callback.invoke(drawable)
        }
    }

    private fun loadPagFile(
        config: BrataNix,
        callback: (BrataNix, Int, Int, Long) -> Unit
    ) {
        // Target length, in pixels, of the shorter side of the loaded animation.
        val maxSize = appContext
            .resources.getDimensionPixelSize(R.dimen.live_sticker_size)
        PAGFile.LoadAsync(
            EditorConfigUtils.getPagPath(config, configHolder)
        ) { pagFile ->
            val w = pagFile.width().toFloat()
            val h = pagFile.height().toFloat()
            // Scaling by the shorter side keeps the aspect ratio. Example: a 400 by 200 file with
            // maxSize 150 gives scale 0.75 and an output of 300 by 150.
            val scale = maxSize / min(w, h)
            val dur  = pagFile.duration()
            val outW = (w * scale).toInt()
            val outH = (h * scale).toInt()
            // The callback is relaunched in viewModelScope instead of running inside LoadAsync's
            // callback, so placeBrataNix's engine and map work runs in that scope.
            viewModelScope.launch {
                callback.invoke(config, outW, outH, dur)
            }
        }
    }

    /**
     * Both return null for an unknown key or for a key that belongs to the other kind of sticker.
     */
    fun getBrataNixParameter(key: String)   = liveParams[key]
    fun getStickerParameter(key: String)       = stickerParams[key]

    /**
     * Returns the backing mutable map typed as read-only, so callers see later additions and
     * removals. getBrataNixParameters and getStickerParameters work the same way.
     */
    fun getComponents(): Map<String, AVComponent> {
        return components
    }

    fun getBrataNixParameters(): Map<String, BrataNixParameter> {
        return liveParams
    }

    // when user moves live-sticker
    fun applyLiveTransform(key: String, transformInfo: TransformInfo) {
        // Moves a live sticker on the engine without touching history or the transforms baseline.
        // An unknown key does nothing.
        viewModelScope.launch {
            val param = liveParams[key] ?: return@launch
            param.transformInfo = transformInfo

            val size = engine.getVideoState().getVideoSize()
            // Recomputes the engine placement from the current video size, the sticker's stored
            // size and its new transform. The stored start and end times are set again before the
            // location update.
            val embedInfo = PagStickerInfoHelper.create(
                size.width, size.height,
                param.width, param.height,
                param.transformInfo
            )
            val pagSticker = components[param.key.value] as AVPagSticker?
            if (pagSticker != null) {
                pagSticker.setEngineStartTime(param.engineStartTime)
                pagSticker.setEngineEndTime(param.engineEndTime)

                pagSticker.updateLocationInfo(embedInfo)
            }
        }
    }

    /**
     * Records a transform change as an update history item, action 2 on both sides, holding the
     * old baseline and the new transform. It changes neither liveParams nor the engine.
     */
    fun updateLiveTransform(key: String, transformInfo: TransformInfo) {
        val liveParam = liveParams[key]
        if (liveParam != null) {
            // Without a baseline no history item is made. The new transform still becomes the
            // baseline at the end, even for a key that has no live parameter.
            val beforeTrans = transforms[key]
            if (beforeTrans != null) {
                // Both sides are new parameters built from the stored one under the same key and
                // differ only in transformInfo.
                val before = BrataNixParameter(Key(key), liveParam).apply {
                    this.transformInfo = beforeTrans
                }
                val after = BrataNixParameter(Key(key), liveParam).apply {
                    this.transformInfo = transformInfo
                }
                EditorController.handleItem(
                    PairedActionItem<StickerHistoryBean>(
                        StickerHistoryBean(before, 2),
                        StickerHistoryBean(after, 2),
                        appContext.getString(R.string.sticker),
                        historyListener
                    ),
                    false
                )
            }
        }
        transforms[key] = transformInfo
    }

    // update time range of live-sticker
    fun updateLiveTimeRange(key: String, startUs: Long, endUs: Long) {
        // As in applyLiveTransform, an unknown key does nothing and no history item is made.
        viewModelScope.launch {
            val param = liveParams[key] ?: return@launch
            // The time range is taken as given. It is not clamped against the video end, unlike
            // placeBrataNix.
            param.engineStartTime = startUs
            param.engineEndTime   = endUs
            val pagSticker = components[param.key.value] as AVPagSticker?
            if (pagSticker != null) {
                pagSticker.setEngineStartTime(param.engineStartTime)
                pagSticker.setEngineEndTime(param.engineEndTime)
            }
        }
    }

    fun getStickerParameters(): Map<String, StickerParameter> {
        return stickerParams
    }

    /**
     * Follows the same flow as updateLiveTransform for static stickers: a history item only when a
     * baseline exists, and the baseline is always replaced.
     */
    fun updateStickerTransform(key: String, transformInfo: TransformInfo) {
        val stickerParam = stickerParams[key]
        if (stickerParam != null) {
            val beforeTrans = transforms[key]
            if (beforeTrans != null) {
                val before = StickerParameter(Key(key), stickerParam).apply {
                    this.transformInfo = beforeTrans
                }
                val after = StickerParameter(Key(key), stickerParam).apply {
                    this.transformInfo = transformInfo
                }
                EditorController.handleItem(PairedActionItem<StickerHistoryBean>(
                    StickerHistoryBean(before, 2),
                    StickerHistoryBean(after, 2),
                    appContext.getString(R.string.sticker),
                    historyListener
                ), false)
            }
        }
        transforms[key] = transformInfo
    }

    /**
     * Changes the stored static parameter directly, with no history item and no change to the
     * baseline. Unknown keys are ignored.
     */
    fun setStickerTransform(key: String, transformInfo: TransformInfo) {
        stickerParams[key]?.run { this.transformInfo = transformInfo }
    }

    // removes from UI + contexts
    fun removeSticker(key: String, blur: Boolean = true) {
        (components[key] as AVPagSticker?)?.also {
            // Only live stickers have an engine component. For a static key the lookup is null and
            // the engine is left alone.
            engine.removeComponent(it)
        }
        components.remove(key)
        // Typed as Parameter so that the elvis below can fall back to the static parameter.
        val liveParam: Parameter? = liveParams.remove(key)
        val stickerParam = stickerParams.remove(key)
        transforms.remove(key)

        // HistoryListener passes false, so replaying a delete records no new history item. Here
        // the pair is the reverse of an add: an add bean first and a delete bean second, both for
        // the removed parameter.
        if (blur) {
            val before = liveParam ?: stickerParam
            if (before != null) {
                EditorController.handleItem(
                    PairedActionItem<StickerHistoryBean>(
                        StickerHistoryBean(before, 0),
                        StickerHistoryBean(before, 1),
                        appContext.getString(R.string.sticker),
                        historyListener
                    ),
                    false
                )
            }
        }
    }

    /**
     * Carries out the bean that EditorController replays. Action 0 re-adds, 1 removes and 2
     * reapplies a transform, for static or live parameters, and each case then reports the change
     * on events.
     */
    inner class HistoryListener : ValueCallback {
        override fun onValue(value: Any?) {
            // This is a non-null cast, so any value other than a StickerHistoryBean throws here.
            val data = value as StickerHistoryBean
            when (data.action) {
                0 -> { // ADD
                    when (val param = data.getParameter()) {
                        // ——— for static sticker ———
                        is StickerParameter -> {
                            val key = param.key.value
                            // restore into stickerParams,
                            stickerParams[key] = param

                            // The parameter's own transformInfo becomes the baseline, and the next
                            // transform change builds its before state from it.
                            transforms[data.getParameter().key.value] = param.transformInfo
                            // add back to the canvas
                            fetchDrawable(param) { drawable ->
                                if (drawable != null) {
                                    // The event is emitted only when the drawable loads. If
                                    // loading fails, the restored entries stay in stickerParams
                                    // and transforms, but the UI gets no event.
                                    viewModelScope.launch {
                                        _events.emit(
                                            StickerEvent.StaticStickerAdd(
                                                (data.getParameter() as StickerParameter).toStickerData(),
                                                drawable
                                            )
                                        )
                                    }
                                }
                            }
                        }

                        // ——— for live sticker ———
                        is BrataNixParameter -> {
                            // rebuild matrix + AVPagSticker
                            val engineSize = engine.getVideoState().getVideoSize()
                            // The component is rebuilt from the stored path, size, transform and
                            // times, not from the BrataNix source that placeBrataNix used.
                            val info = PagStickerInfoHelper.create(
                                engineSize.width,
                                engineSize.height,
                                (data.getParameter() as BrataNixParameter).width,
                                (data.getParameter() as BrataNixParameter).height,
                                (data.getParameter() as BrataNixParameter).transformInfo
                            )
                            val path = (data.getParameter() as BrataNixParameter).path
                            val sticker = engine.createPagSticker(path, info)
                             sticker.setEngineStartTime((data.getParameter() as BrataNixParameter).engineStartTime)
                             sticker.setEngineEndTime((data.getParameter() as BrataNixParameter).engineEndTime)

                            // Unlike placeBrataNix, the maps and the baseline are restored before
                            // the engine confirms the add.
                            components[data.getParameter().key.value] = sticker
                            liveParams[data.getParameter().key.value] = data.getParameter() as BrataNixParameter

                            transforms [data.getParameter().key.value] = (data.getParameter() as BrataNixParameter).transformInfo
                             // add into timeline
                            engine.addComponent(sticker, object : ComponentCallback {
                                // The UI learns about the restored sticker only after the engine
                                // accepts it.
                                override fun onAddSuccess() {
                                    viewModelScope.launch {
                                        _events.emit(
                                            StickerEvent.BrataNixAdd(
                                                (data.getParameter() as BrataNixParameter).toBrataNixData()
                                            )
                                        )
                                    }
                                }
                                override fun onAddFailed() { }
                            })
                        }
                    }
                }

                1 -> { // DELETE
                    // Both kinds take the same path: removal without a new history item, then a
                    // StickerDeleted event carrying the key.
                    when (data.getParameter()) {
                        is StickerParameter -> {
                            val key = data.getParameter().key.value
                            removeSticker(key, blur = false)
                            viewModelScope.launch {
                                _events.emit(
                                    StickerEvent.StickerDeleted(key)
                                )
                            }
                        }
                        is BrataNixParameter -> {
                            val key = data.getParameter().key.value
                            removeSticker(key, blur = false)
                            viewModelScope.launch {
                                _events.emit(StickerEvent.StickerDeleted(key))
                            }

                        }
                    }
                }

                2 -> { // UPDATE (transform)
                    when (data.getParameter()) {
                        is StickerParameter -> {
                            val key = data.getParameter().key.value
                            // The transform is applied only when the key still exists, but the
                            // update event below is emitted either way.
                            stickerParams[key]?.run {
                                transformInfo = TransformInfo((data.getParameter() as StickerParameter).transformInfo)
                                // The baseline gets its own TransformInfo, built from the
                                // parameter's new one.
                                this@StickerViewModel.transforms[key] = TransformInfo(transformInfo)
                            }
                            viewModelScope.launch {
                                _events.emit(
                                    StickerEvent.StaticStickerUpdate(key, data.getParameter() as StickerParameter)
                                )
                            }
                        }
                        is BrataNixParameter -> {
                            val key = data.getParameter().key.value
                            val info = TransformInfo((data.getParameter() as BrataNixParameter).transformInfo)
                            // applyLiveTransform launches its own coroutine, so the engine move
                            // happens after this call returns, while the baseline below is set at
                            // once.
                            applyLiveTransform(key, info)
                            transforms[key] = TransformInfo(info)
                            viewModelScope.launch {
                                _events.emit(
                                    StickerEvent.BrataNixUpdate(key, data.getParameter() as BrataNixParameter)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
    }

    /**
     * It is read only inside method bodies, so declaring it after the other properties does not
     * matter for calls made once construction is done.
     */
    private val historyListener = HistoryListener()
}
