/*
 * Holds the beauty camera screen's state and passes each user edit to a render repository, which
 * this class must be given before use. Filters, slider values, makeup, combinations, stickers and
 * backgrounds are applied through that repository. Each change is also mirrored into state and
 * shared flows that the view observes. Makeup changes publish a fresh timestamp through
 * refreshTimestamp so observers can redraw. The slider value and the selected combination are kept
 * in step by setSliderValue and applyMakeupCombination, and combinedFlags exposes whether they
 * match.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.background.ThumbnailItem
import app.callback.FuCallback
import prop.Filter2
import app.home.BeautyTab
import makeup.model.MakeupBean
import makeup.model.MakeupSubOption
import app.makeup.MakeupSelection
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomBean
import com.faceunity.fu_ui.entity.FuRenderRepository
import model.MakeupCombinationGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Both lateinit components must be assigned before any method or repository-backed getter is used;
 * otherwise the first access throws UninitializedPropertyAccessException.
 */
open class BeautyViewModel(application: Application) : AndroidViewModel(application) {

    // [[Model]] components

    lateinit var fuCallback: FuCallback

    /**
     * Render repository used by the view model.
     */
    lateinit var fuRenderRepository: FuRenderRepository


    // [[ViewModel -> View]] communication

    /**
     * [UiState] through update by this view model.
     */
    val mutableUiState = MutableStateFlow<UiState>(UiState.EffectState(null))

    /**
     * [UiState] as [StateFlow] for View layer to observe.
     */
    val uiState: StateFlow<UiState> = mutableUiState

    /**
     * [BeautyState.None] through update by [emitApplyState].
     */
    private val mutableSelectedState = MutableStateFlow<BeautyState>(BeautyState.None)

    /**
     * [BeautyState] as [StateFlow] for View layer to observe.
     */
    val selectedState: StateFlow<BeautyState> = mutableSelectedState

    /**
     * Time tick through update by [emitTick].
     */
    private val mutableTick = MutableSharedFlow<Long>()

    /**
     * Time tick as [SharedFlow] for View layer to observe.
     */
    val ticks: SharedFlow<Long> = mutableTick

    /**
     * Loading state through update by [emitLoading].
     */
    private val mutableLoading = MutableStateFlow(false)

    /**
     * Loading state as [StateFlow] for View layer to observe.
     */
    val loading: StateFlow<Boolean> = mutableLoading

    /**
     * [BeautyTab] through update by [emitStyleType].
     */
    private val mutableStyleType = MutableSharedFlow<BeautyTab>()

    /**
     * [BeautyTab] as [SharedFlow] for View layer to observe.
     */
    val styleTypes: SharedFlow<BeautyTab> = mutableStyleType

    /**
     * [Filter2] as sticker through update by [applySticker].
     */
    private val mutableSticker = MutableStateFlow<Filter2?>(null)

    /**
     * [Filter2] as [StateFlow] sticker for View layer to observe.
     */
    val sticker: StateFlow<Filter2?> = mutableSticker.asStateFlow()

    /**
     * Slide value through update by [setSliderValue].
     */
    private val mutableSliderValue = MutableStateFlow("origin" to 0.0f)

    /**
     * Slide value as [StateFlow] for View layer to observe.
     */
    val sliderValue: StateFlow<Pair<String, Float>> = mutableSliderValue.asStateFlow()

    /**
     * Makeup combination selection through update by [applyMakeupCombination].
     */
    private val mutableCombination = MutableStateFlow<MakeupSelection?>(null)

    /**
     * Makeup combination selection as [StateFlow] for View layer to observe.
     */
    val combination: StateFlow<MakeupSelection?> = mutableCombination

    /**
     * Combined flags to indicate state for View layer to observe.
     */
    val combinedFlags: StateFlow<Pair<MakeupSelection?, Boolean>> = combine(
        sliderValue,
        combination
    ) { sliderValue, combination -> combination to (sliderValue.first == combination?.key) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null to false)

    /**
     * Time of the last makeup change through update by [refreshTimestamp].
     */
    private val mutableIntensity = MutableStateFlow(0L)

    /**
     * Time of the last makeup change as [StateFlow] for View layer to observe.
     */
    val intensity: StateFlow<Long> = mutableIntensity.asStateFlow()

    /** The makeup panel's tabs: the combination groups with their combinations' download states. */
    val tabsFlow: Flow<List<MakeupCombinationGroup>> get() = MakeupCombinationGroup.observe(getApplication())

    /**
     * Starts as null and is exposed read-only through filter.
     */
    private val mutableFilter = MutableStateFlow<String?>(null)

    val filter: StateFlow<String?> = mutableFilter.asStateFlow()

    /**
     * Starts at zero and is exposed read-only through duration.
     */
    private val mutableDuration = MutableStateFlow(0L)

    val duration: StateFlow<Long> = mutableDuration.asStateFlow()

    /**
     * Each read asks the repository again, so the map is never cached here; the same holds for the
     * list getters below.
     */
    @Suppress("unchecked_cast")
    val currentMakeupParams: Map<String, Any> get() = fuRenderRepository.currentMakeupParams()


    /**
     * Exposed from [fuRenderRepository].
     */
    @Suppress("unchecked_cast")
    val makeupList: ArrayList<Any> get() = fuRenderRepository.filterCategories()

    /**
     * Exposed from [fuRenderRepository].
     */
    @Suppress("unchecked_cast")
    val makeupGroups: ArrayList<Any> get() = fuRenderRepository.filterItems()

    /**
     * Exposed from [fuRenderRepository].
     */
    @Suppress("unchecked_cast")
    val beautyItems: ArrayList<Any> get() = fuRenderRepository.shapeSliders()

    /**
     * Exposed from [fuRenderRepository].
     */
    @Suppress("unchecked_cast")
    val subItems: ArrayList<Any> get() = fuRenderRepository.skinSliders()

    /**
     * Resets every effect in the repository, then publishes a timestamp so makeup observers
     * refresh.
     */
    fun resetAll() {
        fuRenderRepository.resetAll()
        refreshTimestamp()
    }

    /**
     * Resets the slider only if it belongs to the current combination.
     */
    fun resetCombination() {
        // The second value is true only while the slider key equals the selected combination's
        // key. combinedFlags updates only while collected, so this reads the last combined value.
        if (combinedFlags.value.second) {
            setSliderValue("origin", 0.0)
        }
        // The selection is cleared even when the slider was left alone, so later slider moves no
        // longer copy into a combination.
        mutableCombination.value = null
        fuRenderRepository.clearCombination()
    }


    fun undo() {
        fuRenderRepository.undo()
    }

    fun redo() {
        fuRenderRepository.redo()
    }

    /**
     * Sets a TimeoutState, while beautyFilterLayoutBack sets a TimeState; both default to 200.
     */
    fun styleLayoutBack(duration: Long = 200L) {
        mutableUiState.value = UiState.TimeoutState(duration)
    }

    fun beautyFilterLayoutBack(duration: Long = 200L) {
        mutableUiState.value = UiState.TimeState(duration)
    }

    /**
     * This should be called every time makeups changed.
     */
    fun refreshTimestamp() {
        // The value is a wall-clock time, not an intensity. Two calls in the same millisecond give
        // equal values, and StateFlow delivers only the first.
        viewModelScope.launch {
            mutableIntensity.emit(System.currentTimeMillis())
        }
    }

    fun emitTick() {
        // The shared flow has no replay, so a tick emitted while nothing collects is lost.
        viewModelScope.launch {
            mutableTick.emit(System.currentTimeMillis())
        }
    }

    fun emitStyleType(type: BeautyTab) {
        viewModelScope.launch {
            // Emission can suspend until current collectors take the tab, so it runs in its own
            // coroutine rather than blocking the caller.
            mutableStyleType.emit(type)
        }
    }

    fun emitLoading(isLoading: Boolean) {
        viewModelScope.launch {
            // Runs later than the call on viewModelScope's dispatcher, so an immediate read of
            // loading may still show the old value.
            mutableLoading.emit(isLoading)
        }
    }

    fun applyCurrentCombination() {
        // A null key is passed through when no combination is selected.
        fuRenderRepository.reapplyCombination(combination.value?.key)
    }

    fun clearSticker() {
        // The UI state and the sticker flow are both cleared before the repository drops the prop.
        mutableUiState.value = UiState.EffectState(null)
        viewModelScope.launch {
            mutableSticker.emit(null)
        }

        fuRenderRepository.clearProp()
    }

    fun postBooleanState(state: Boolean) {
        mutableUiState.value = UiState.FlagState(state)
    }

    fun resetFilters() {
        fuRenderRepository.resetFilter()
    }

    fun clearMakeup() {
        fuRenderRepository.clearMakeup()
    }

    fun release() {
        fuRenderRepository.release()
    }

    /**
     * Published asynchronously; selectedState starts as BeautyState.None.
     */
    fun emitApplyState(applyState: BeautyState) {
        viewModelScope.launch {
            mutableSelectedState.emit(applyState)
        }
    }

    fun applyMakeup(makeupBean: MakeupBean) {
        fuRenderRepository.applyMakeup(makeupBean)
        refreshTimestamp()
    }

    fun setCombinationIntensity(intensity: Double) {
        fuRenderRepository.setCombinationIntensity(intensity)
    }

    fun applySubMakeup(makeupSubBean: MakeupSubOption) {
        fuRenderRepository.applyMakeupOption(makeupSubBean)
        refreshTimestamp()
    }

    fun applyCustomMakeupItem(item: MakeupCustomBean) {
        // Runs off the main thread and applies with refresh set to false; the timestamp is still
        // published from inside applyCustomMakeups.
        viewModelScope.launch(Dispatchers.Default) {
            applyCustomMakeups(item.params, false)
        }
    }

    fun removeMakeup(makeupBean: MakeupBean) {
        fuRenderRepository.removeMakeup(makeupBean)
        refreshTimestamp()
    }

    fun applyCustomMakeups(makeupParams: Map<String, Any>, refresh: Boolean = true) {
        fuRenderRepository.applyCustomMakeups(makeupParams, refresh)
        refreshTimestamp()
    }

    fun setSliderValue(key: String, value: Double) {
        // The Double is narrowed to Float for the view, while the repository receives the full
        // value.
        mutableSliderValue.value = (key to value.toFloat())
        fuRenderRepository.setSliderValue(key, value)
        val oldSelection = mutableCombination.value
        // A combination is updated only when the slider belongs to it. With key "k" at 0.5,
        // setSliderValue("k", 0.8) stores a copy at 0.8, while another key leaves it unchanged.
        if (oldSelection != null && oldSelection.key == key) {
            if (oldSelection.intensity != value) {
                // A copy is stored instead of mutating the held selection, so the flow receives a
                // new object.
                val newSelection = MakeupSelection(oldSelection)
                newSelection.intensity = value
                mutableCombination.value = newSelection
            }
        }
    }

    fun applyMakeupCombination(
        combination: MakeupSelection,
        onChanged: ((Boolean, MutableMap<String, Any>) -> Unit)? = null
    ) {
        // This runs before the new combination is stored, so setSliderValue compares against the
        // previous selection. Custom or blank-key combinations reset the slider to "origin" at
        // 0.0.
        if (!combination.isCustom && !combination.key.isBlank()) {
            setSliderValue(combination.key, combination.intensity)
        } else {
            setSliderValue("origin", 0.0)
        }
        fuRenderRepository.applyCombination(combination) { isCleaned, params ->
            onChanged?.invoke(isCleaned, params)

            // Only a cleaned result counts as a makeup change that needs a new timestamp.
            if (isCleaned) {
                refreshTimestamp()
            }
        }
        // Stored after the repository call, so onChanged may run while combination still holds the
        // previous selection.
        mutableCombination.value = combination
    }

    /**
     * Removes the filter; [type] is not used.
     */
    fun removeFilter(filterName: String, type: String) {
        fuRenderRepository.removeFilter(filterName)
    }

    fun setFilterIntensity(key: String, value: Double) {
        fuRenderRepository.setSkinIntensity(key, value)
    }

    fun applySticker(
        context: Context,
        stickerBean: StickerBean
    ) {
        // The repository's returned filter drives both the effect UI state and the sticker flow.
        val filter = fuRenderRepository.applySticker(context, stickerBean)
        mutableUiState.value = UiState.EffectState(filter)
        viewModelScope.launch {
            mutableSticker.emit(filter)
        }
        // After 100 ms on the main thread, the effect state is replaced with the sticker state, so
        // observers see both in order.
        viewModelScope.launch(Dispatchers.Main) {
            delay(100L)
            mutableUiState.value = UiState.StickerState(stickerBean)
        }
        // Each application logs the sticker's id under "sticker_use_count".
        Analytics.logEvent(
            context,
            "sticker",
            android.util.Pair("sticker_use_count", stickerBean.id.toString())
        )
    }

    fun applyBackground(bgPropBean: ThumbnailItem) {
        // Follows the same sequence as applySticker: effect state, sticker flow, then a background
        // state 100 ms later. No analytics event is logged here.
        val filter = fuRenderRepository.applyBackground(bgPropBean)
        mutableUiState.value = UiState.EffectState(filter)
        viewModelScope.launch {
            mutableSticker.emit(filter)
        }

        viewModelScope.launch(Dispatchers.Main) {
            delay(100L)
            mutableUiState.value = UiState.BackgroundState(bgPropBean)
        }
    }

    /**
     * Despite the name, the value goes to the repository's shape intensity; setFilterIntensity
     * goes to skin intensity.
     */
    fun setFilterValue(key: String, value: Double) {
        fuRenderRepository.setShapeIntensity(key, value)
    }

    fun setFilterAcceptor(filterAcceptor: FuRenderRepository.FilterAcceptor) {
        fuRenderRepository.setFilterAcceptor(filterAcceptor)
    }

    sealed interface BeautyState {
        /**
         * With no arguments, this state holds 0 and -1.
         */
        class PairIntState(val first: Int = 0, val second: Int = -1) : BeautyState
        class IntState(val value: Int) : BeautyState
        class IndexedNameState(val index: Int, val name: String) : BeautyState
        class NameState(val name: String) : BeautyState
        /**
         * The selected state starts as this object.
         */
        data object None : BeautyState {
            override fun toString(): String {
                return "None"
            }
        }
    }

    /**
     * Each subclass carries one payload that the view reacts to. mutableUiState is public, so code
     * outside this class can also set it.
     */
    sealed class UiState {
        class EffectState(val filter: Filter2?) : UiState()
        class FlagState(val flag:Boolean): UiState()
        class TimeoutState(val timeout: Long) : UiState()
        class TimeState(val duration: Long) : UiState()
        class StickerState(val stickerBean: StickerBean) : UiState()
        class BackgroundState(val bgPropBean: ThumbnailItem) : UiState()
    }
}
