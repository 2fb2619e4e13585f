/*
 * Loads lookup bitmaps from assets, renders preview thumbnails through them, and applies the
 * chosen filter and its strength to each component of the editor's video state. Asset loading and
 * preview rendering both run on the IO dispatcher under one mutex, so a preview render never reads
 * filterBitmaps while assets are still being added. Selection index 0 means no filter, and index n
 * means filterBitmaps[n - 1]. A per-index map remembers the last intensity each filter used, so
 * choosing a filter again restores its strength.
 */
package app.filter

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ThumbnailBitmapCallback
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import app.editor.EditorEngine
import filters.FilterAssets
import imaging.ImageFilterPipeline
import imagingfilters.LookupFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FilterViewModel(application: Application) : AndroidViewModel(application) {
    private val filterState = MutableStateFlow(FilterUiState.FilterState(emptyList()))
    private val editorHelper = EditorEngine
    val filterStateFlow: StateFlow<FilterUiState.FilterState> = filterState
    private val filterChannel = MutableSharedFlow<FilterUiState.FilterState>()
    val filterFlow: SharedFlow<FilterUiState.FilterState> = filterChannel
    private val filterBitmaps: MutableList<Bitmap> = mutableListOf()
    /**
     * intensity changes live in setIntensity. committedIntensity changes only in applyFilter and
     * commitIntensity.
     */
    var intensity = 1F
        private set
    private var committedIntensity = 1F
    var selectedIndex = 0
        private set

    private val mutex = Mutex()
    /**
     * Keyed by selection index; any index never set reads back as 1f in both getFilterIntensityAt
     * and selectFilter.
     */
    private val intensities = mutableMapOf<Int, Float>()

    // Index 0 means no filter; other indices map to filterBitmaps[index - 1]
    private fun applyFilter(index: Int, value: Float) {
        // Every component is cast to VideoBaseComponent, so a component of any other type throws
        // ClassCastException here.
        editorHelper.videoState.components.forEach {
            if (index == 0) {
                (it as VideoBaseComponent).removeFilter()
            } else {
                (it as VideoBaseComponent).setFilter(filterBitmaps[index - 1], value)
            }
        }
        // Recording the applied value lets selectFilter restore it when the same index is picked
        // again.
        intensities[index] = value
        selectedIndex = index
        intensity = value
        committedIntensity = value
    }

    init {
        loadFilterAssets()
    }

    private fun loadFilterAssets() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                getApplication<Application>().applicationContext.also { appCtx ->
                    FilterAssets.fileNames().forEach { fileName ->
                        appCtx.assets.open(fileName).use { inputStream ->
                            try {
                                // A null decode is turned into an exception so it is logged like a
                                // read failure and that asset is skipped. Later bitmaps then sit
                                // one index lower in filterBitmaps.
                                BitmapFactory.decodeStream(inputStream)
                                    ?.run {
                                        filterBitmaps.add(this)
                                    } ?: throw IllegalStateException("Could not decode $fileName")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                inputStream.close()
                            }
                        }
                    }
                }
            }
        }
    }

    fun loadThumbnail(imagePosition: Int){
        editorHelper.requestThumbnail(imagePosition, imagePosition, object : ThumbnailBitmapCallback{
            override fun onGetThumbnail(bitmap: Bitmap?) {
                if(bitmap == null) return
                viewModelScope.launch(Dispatchers.IO) {
                    mutex.withLock {
                        getApplication<Application>().applicationContext.also { appCtx ->
                            val filteredList = mutableListOf(bitmap)
                            filterBitmaps.forEach { bitmap2 ->
                                filteredList.add(
                                    ImageFilterPipeline(appCtx).apply {
                                        setBaseBitmap(bitmap)
                                        addFilter(LookupFilter().apply {
                                            setLookupBitmap(bitmap2)
                                        })
                                    }.render(bitmap)!!
                                )
                            }
                            // The emit runs in a separate coroutine on viewModelScope's main
                            // dispatcher, outside the mutex.
                            viewModelScope.launch {
                                filterState.emit(FilterUiState.FilterState(filteredList))
                            }
                        }
                    }
                }
            }

        })
    }

    fun getFilterIntensityAt(index: Int): Float {
        return intensities[index] ?: 1f
    }

    fun commitIntensity() {
        committedIntensity = intensity
    }

    fun selectFilter(index: Int) {
        applyFilter(index, intensities[index] ?: 1f)
    }

    /**
     * Only the strength changes here: selectedIndex and committedIntensity stay as they were until
     * commitIntensity or a new selection.
     */
    fun setIntensity(value: Float) {
        intensities[selectedIndex] = value
        intensity = value
        editorHelper.videoState.components.forEach {
            (it as VideoBaseComponent).setFilterIntensity(value)
        }
    }
}
