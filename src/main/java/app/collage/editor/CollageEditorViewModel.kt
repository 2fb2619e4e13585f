/*
 * Relays collage editor choices from the UI to observers through Kotlin flows. The SharedFlows
 * carry one-off events: blur, filter, adjust, sticker, aspect ratio, slider progress and reset.
 * They have no replay, so an event sent while nobody collects is lost. The StateFlows keep the
 * latest value, so a late collector gets it at once. Each setter launches a coroutine in
 * viewModelScope and emits, so callers never suspend, and pending emits are cancelled when the
 * ViewModel is cleared. Each public property is a read-only view of its private mutable flow.
 */
package app.collage.editor

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import sticker.StickerItem
import ratio.AspectRatio
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.photo.simple.collage.model.BlurParams
import com.fenvaro.photo.simple.collage.model.FilterEntity

class CollageEditorViewModel : ViewModel() {
    /**
     * Created with default settings (no replay, no extra buffer), so emit suspends until every
     * current subscriber has taken the value; with zero subscribers it returns at once and the
     * value is dropped.
     */
    private val blurMutable = MutableSharedFlow<BlurUiState.BackgroundSpec>()
    val blur: SharedFlow<BlurUiState.BackgroundSpec> = blurMutable

    private val brightnessMutable = MutableSharedFlow<BlurUiState.BrightnessChanged>()
    val brightness: SharedFlow<BlurUiState.BrightnessChanged> = brightnessMutable

    private val contrastMutable = MutableSharedFlow<BlurUiState.ContrastChanged>()
    val contrast: SharedFlow<BlurUiState.ContrastChanged> = contrastMutable

    private val saturationMutable = MutableSharedFlow<BlurUiState.BlurChanged>()
    val saturation: SharedFlow<BlurUiState.BlurChanged> = saturationMutable

    private val aspectRatioMutable = MutableSharedFlow<BlurUiState.LayoutChanged>()
    val aspectRatio: SharedFlow<BlurUiState.LayoutChanged> = aspectRatioMutable

    /**
     * Holds the same BackgroundSpec type as blur, but as state, so the last spec stays readable
     * after it was sent; it stays null until setBlurSource runs.
     */
    private val blurSourceState = MutableStateFlow<BlurUiState.BackgroundSpec?>(null)
    val blurSource: StateFlow<BlurUiState.BackgroundSpec?> = blurSourceState

    private val blurPreviewState = MutableStateFlow<BlurParams?>(null)
    val blurPreview: StateFlow<BlurParams?> = blurPreviewState

    /**
     * StateFlow skips values equal to the current one, and lists compare by content, so setting a
     * list equal to the stored one notifies no collector.
     */
    private val layoutsState = MutableStateFlow<List<*>>(emptyList<Any?>())
    val layouts: StateFlow<List<*>> = layoutsState

    /**
     * Starts empty; after setCropPoints it always has three entries in the order width, height,
     * space, e.g. setCropPoints(1080f, 1920f, 8f) gives [1080, 1920, 8].
     */
    private val cropPointsState = MutableStateFlow(FloatArray(0))
    val cropPoints: StateFlow<FloatArray> = cropPointsState

    /**
     * Starts as [1, 1] so readers always find two entries; arrays compare by reference, so each
     * setSize call emits even when the numbers repeat.
     */
    private val sizeState = MutableStateFlow(intArrayOf(1,1))
    val size: StateFlow<IntArray> = sizeState

    private val filterEntityState = MutableStateFlow<FilterEntity?>(null)
    val filterEntity: StateFlow<FilterEntity?> = filterEntityState

    private val resetSignalMutable = MutableSharedFlow<Unit>()
    val resetSignal: SharedFlow<Unit> = resetSignalMutable

    private val stickerMutable = MutableSharedFlow<StickerItem>()
    val sticker: SharedFlow<StickerItem> = stickerMutable

    private val filterMutable = MutableSharedFlow<FilterEntity>()
    val filter: SharedFlow<FilterEntity> = filterMutable

    private val adjustMutable = MutableSharedFlow<AdjustEntity>()
    val adjust: SharedFlow<AdjustEntity> = adjustMutable

    fun reset(){
        viewModelScope.launch {
            resetSignalMutable.emit(Unit)
        }
    }

    /**
     * The defaults -1 and Int.MIN_VALUE are passed unchanged into BackgroundSpec, so omitted
     * arguments reach collectors as those exact numbers.
     */
    fun setBlur(params: BlurParams? = null, paletteColor: Int = -1, strokeColor: Int = Int.MIN_VALUE){
        viewModelScope.launch {
            blurMutable.emit(BlurUiState.BackgroundSpec(params, paletteColor, strokeColor))
        }
    }

    fun setFilter(filterEntity: FilterEntity){
        viewModelScope.launch {
            filterMutable.emit(filterEntity)
        }
    }

    fun setAspectRatio(ratio: AspectRatio){
        viewModelScope.launch {
            aspectRatioMutable.emit(BlurUiState.LayoutChanged(ratio))
        }
    }

    fun setContrast(progress: Float){
        viewModelScope.launch {
            contrastMutable.emit(BlurUiState.ContrastChanged(progress))
        }
    }

    fun setBrightness(progress: Float){
        viewModelScope.launch {
            brightnessMutable.emit(BlurUiState.BrightnessChanged(progress))
        }
    }

    /**
     * Wraps progress in BlurChanged and sends it on the saturation flow, the only flow of that
     * type.
     */
    fun setSaturation(progress: Float){
        viewModelScope.launch {
            saturationMutable.emit(BlurUiState.BlurChanged(progress))
        }
    }

    fun setAdjust(adjustEntity: AdjustEntity){
        viewModelScope.launch {
            adjustMutable.emit(adjustEntity)
        }
    }

    fun setSticker(sticker: StickerItem){
        viewModelScope.launch {
            stickerMutable.emit(sticker)
        }
    }

    /**
     * Unlike setBlur, the spec is stored, and a spec equal to the current one is not re-sent.
     */
    fun setBlurSource(params: BlurParams? = null, paletteColor: Int = -1, strokeColor: Int = Int.MIN_VALUE){
        viewModelScope.launch {
            blurSourceState.emit(BlurUiState.BackgroundSpec(params, paletteColor, strokeColor))
        }
    }

    fun setLayouts(layouts: List<*>){
        viewModelScope.launch {
            layoutsState.emit(layouts)
        }
    }

    /**
     * Reads width before height, matching the [width, height] order of the initial value.
     */
    fun setSize(aspectRatio: AspectRatio){
        viewModelScope.launch {
            sizeState.emit(intArrayOf(aspectRatio.getWidth(), aspectRatio.getHeight()))
        }
    }

    fun setCropPoints(width: Float,  height: Float, space: Float){
        viewModelScope.launch {
            cropPointsState.emit(floatArrayOf(width, height, space))
        }
    }

    /**
     * Null is allowed and clears the stored entity for all collectors.
     */
    fun setFilterEntity(filterEntity: FilterEntity?){
        viewModelScope.launch {
            filterEntityState.emit(filterEntity)
        }
    }

    fun setBlurPreview(blurParams: BlurParams?){
        viewModelScope.launch {
            blurPreviewState.emit(blurParams)
        }
    }
}
