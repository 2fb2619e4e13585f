/*
 * Decodes LUT images from assets, renders a video frame through each one for previews, and
 * applies, records and replays the chosen filter and intensity on the current component.
 * lutBitmaps is filled on IO under loadMutex, and thumbnail rendering takes the same lock, so
 * previews wait until the loading pass finishes. Thumbnail index 0 is the unfiltered frame and
 * index n uses lutBitmaps[n-1], matching setFilter, where position 0 removes the filter.
 * selectFilter and commitFilterChange push paired old/new Filter actions to EditorController,
 * whose listener reapplies a Filter and emits it on filterEventsFlow.
 */
package app.filter4

import app.history.EditorController
import app.history.callback.ValueCallback
import app.menu.PairedActionItem
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import app.editor.launcher.EditorStrings
import app.editor.thumbnail.requestThumbnail
import app.ui.callback.AppViewModel
import app.videoeditor.data.LutAssets
import com.fenvaro.editor.simple.history.action.Filter
import com.fenvaro.media.matrix.editor_v2.callback.ThumbnailBitmapCallback
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.filter.render.FilterRenderer
import app.filter.effect.LutEffect

class FilterViewModel(application: Application) : AppViewModel(application) {

    /**
     * Starts empty and is replaced whole by each rendered thumbnail list.
     */
    private val mutableFilterFlow = MutableStateFlow(FilterState.ThumbnailState(listOf()))
    val filterFlow: StateFlow<FilterState.ThumbnailState> = mutableFilterFlow

    var currentLutPosition = 0
        private set

    /**
     * No replay, so an event emitted while nothing collects is not kept.
     */
    private val filterEvents = MutableSharedFlow<Filter>()
    val filterEventsFlow: SharedFlow<Filter> = filterEvents

    /**
     * Order follows LutAssets.paths(), and lutPosition n reads index n - 1.
     */
    private var lutBitmaps = arrayListOf<Bitmap>()

    var currentIntensity: Float = 1f    // intensity of the current filter
        private set
    /**
     * Old side of the next recorded intensity change. commitFilterChange records from this value
     * to currentIntensity, then brings it up to date.
     */
    private var appliedIntensity: Float = 1f    // intensity before the last recorded change

    // guards lutBitmaps while LUTs are loaded and thumbnails rendered
    private val loadMutex = Mutex()

    init {
        loadLutAssets()
    }


    private fun loadLutAssets() {
        viewModelScope.launch(Dispatchers.IO) {
            // The lock is held for the whole loop so loadThumbnail never renders against a partly
            // filled list.
            loadMutex.withLock {
                val context = getApplication<Application>().applicationContext
                for (path in LutAssets.paths()) {
                    context.assets.open(path).use {
                        try {
                            lutBitmaps.add(BitmapFactory.decodeStream(it))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun loadThumbnail(position: Int) {
        engine().requestThumbnail(position, position, object : ThumbnailBitmapCallback {
            override fun onGetThumbnail(bitmap: Bitmap?) {
                // A null frame emits nothing, and the previous thumbnail list stays.
                if (bitmap == null) return
                viewModelScope.launch(Dispatchers.IO) {
                    loadMutex.withLock {
                        val context = getApplication<Application>().applicationContext
                        val bitmaps = ArrayList<Bitmap>()
                        // First entry is the plain frame, standing for position 0.
                        bitmaps.add(bitmap)

                        for (lutBitmap in lutBitmaps) {
                            // Each LUT gets its own renderer with one LutEffect. With 10 LUTs, the
                            // list holds 11 bitmaps.
                            val renderer = FilterRenderer(context)
                            renderer.baseBitmap = bitmap
                            val lutEffect = LutEffect()
                            lutEffect.setLutBitmap(lutBitmap)
                            renderer.addEffect(lutEffect)
                            bitmaps.add(renderer.render(bitmap)!!)
                        }

                        // Emits from a new launch on the ViewModel scope's default dispatcher
                        // rather than from the IO coroutine.
                        viewModelScope.launch { mutableFilterFlow.emit(FilterState.ThumbnailState(bitmaps)) }
                    }
                }
            }
        })
    }
    /**
     * Keeps each position's last intensity so returning to a filter restores it. A missing key
     * reads as 1.
     */
    private val intensityMap = mutableMapOf<Int, Float>() // lutPosition -> intensity, default 1.0

    fun getIntensityFor(position: Int): Float = intensityMap[position] ?: 1f
    /**
     * Applies the filter only when a component exists, but always updates the stored position and
     * intensities. Setting both current and applied leaves no pending change.
     */
    fun setFilter(lutPosition: Int, intensity: Float) {

        currentComponent()?.let { component ->
            val vbc = component as VideoBaseComponent
            if (lutPosition == 0) {
                vbc.removeFilter()
            } else {
                // Shifted by one because position 0 means no filter. Position 1 uses
                // lutBitmaps[0].
                vbc.setFilter(lutBitmaps[lutPosition - 1], intensity)
            }
        }

        intensityMap[lutPosition] = intensity
        currentLutPosition = lutPosition

        currentIntensity = intensity
        appliedIntensity = intensity

    }

    /**
     * Records a slider change as one step. With applied 1.0 and current 0.6, the old side is
     * Filter(pos, 1.0) and the new side is Filter(pos, 0.6), after which the next commit starts
     * from 0.6.
     */
    fun commitFilterChange() {

        EditorController.execute(
            PairedActionItem(
                Filter(currentLutPosition, appliedIntensity),
                Filter(currentLutPosition, currentIntensity),
                getApplication<Application>().getString(EditorStrings.filterTitle),
                filterCallback
            ), false
        )
        appliedIntensity = currentIntensity
    }

    fun selectFilter(position: Int) {
        val intensity = intensityMap[position] ?: 1f // use already selected filter
        // Built before setFilter, so the old side still holds the previous position and intensity.
        EditorController.execute(
            PairedActionItem(
                Filter(currentLutPosition, currentIntensity),
                Filter(position, intensity),
                getApplication<Application>().getString(EditorStrings.filterTitle),
                filterCallback
            ), false
        )
        setFilter(position, intensity)
    }

    /**
     * Changes the component live without recording. appliedIntensity stays put until
     * commitFilterChange.
     */
    fun setIntensity(intensity: Float) {
        intensityMap[currentLutPosition] = intensity
        currentIntensity = intensity
        currentComponent()?.let { (it as VideoBaseComponent).setFilterIntensity(intensity) }
    }

    /**
     * One listener shared by every recorded action.
     */
    private val filterCallback = FilterSelectListener()

    inner class FilterSelectListener : ValueCallback<Any> {

        override fun onValue(data: Any) {
            // The cast throws if anything other than a Filter arrives.
            onFilterSelected(data as Filter)
        }

        private fun onFilterSelected(data: Filter) {
            viewModelScope.launch {
                // Applied before emitting, so collectors see the updated position and intensity.
                setFilter(data.lutPosition, data.intensity)
                filterEvents.emit(Filter(data.lutPosition, data.intensity))
            }
        }
    }
}
