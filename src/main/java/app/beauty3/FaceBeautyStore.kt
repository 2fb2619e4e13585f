package app.beauty3

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.media.DownloadState
import app.ralrinia.RalriNiaInflater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import makeup.model.FilterSettings
import makeup.model.MakeupSettings
import makeup3.enqueueCombinationDownload
import res.R
import java.io.File
import androidx.lifecycle.AndroidViewModel
import app.beauty.BeautyPresets
import app.beauty.ConfigProvider
import app.beauty2.BeautyParamsApplier
import app.makeup.data.ConfigSource
import com.faceunity.camera8.AppComponentImpl
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import makeup.MakeupApplier
import makeup.model.BeautyParamItem
import makeup.model.BeautySettings
import makeup.model.FilterItem2
import makeup.model.LookCategory
import makeup.model.LookItem2
import makeup.model.MakeupBean
import makeup.model.ModelAttributeSlider
import makeup.model.ModelAttributeToggle
import makeup.model.SegmentRange
import makeup.values.DownloadValues
import params.FilterParams

/**
 * The makeup editor's face state: the face-shape sliders ([params], the one selected in [shapeItem]), the skin
 * sliders, the makeup, the filter and its strength, the looks; each change goes to the render kit through the
 * app's beauty parameter applier. Selection starts at the first parameter, or null when the list is empty.
 */
class FaceBeautyStore(application: Application) : AndroidViewModel(application) {
    private val applier: BeautyParamsApplier =
        ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()
    private val makeupApplier = MakeupApplier(applier)
    private val presets = BeautyPresets()
    private val facesParamsList: List<BeautyParamItem> = presets.getBeautyParams()

    private val _params = MutableStateFlow(facesParamsList)

    // Each upstream emission re-applies the current settings to every parameter
    val params: Flow<List<BeautyParamItem>> = _params.map { _ ->
        val settings = beautySettings.value
        // The emitted value is ignored. Items come from _params.value and have their values set in
        // place, so the same instances are returned. Keys not listed keep their current value.
        // Settings are read at emission time, so a change to beautySettings alone does not trigger
        // an emission.
        _params.value.map { item ->
            when (item.key) {
                "intensity_eye_circle" -> item.value = settings.eyeCircle
                "intensity_eye_height" -> item.value = settings.eyeHeight
                "intensity_eye_space" -> item.value = settings.eyeSpace
                "intensity_eye_rotate" -> item.value = settings.eyeRotate
                "intensity_eye_lid" -> item.value = settings.eyeLid
                "eye_enlarging_mode2" -> item.value = settings.eyeEnlarging
                "intensity_cheekbones" -> item.value = settings.cheekbones
                "cheek_narrow_mode2" -> item.value = settings.cheekNarrow
                "cheek_small_mode2" -> item.value = settings.cheekSmall
                "cheek_v" -> item.value = settings.cheekV
                "intensity_lower_jaw" -> item.value = settings.lowerJaw
                "cheek_thinning_mode2" -> item.value = settings.cheekThinning
                "cheek_short" -> item.value = settings.cheekShort
                "intensity_chin" -> item.value = settings.chin
                "intensity_forehead_mode2" -> item.value = settings.forehead
                "intensity_nose_mode2" -> item.value = settings.nose
                "intensity_long_nose" -> item.value = settings.longNose
                "intensity_philtrum" -> item.value = settings.philtrum
                "intensity_smile" -> item.value = settings.smile
                "intensity_lip_thick" -> item.value = settings.lipThick
                "intensity_mouth_mode2" -> item.value = settings.mouth
                "intensity_canthus" -> item.value = settings.canthus
                "intensity_brow_space" -> item.value = settings.browSpace
                "intensity_brow_height" -> item.value = settings.browHeight
                "intensity_brow_thick" -> item.value = settings.browThick
                "face_threed" -> item.value = settings.faceThree
            }
            item
        }.also {
            // Re-resolves the selection by key against the new list. If no item has that key, the
            // selection becomes null. A null selection stays null.
            val currentSelected = _selectedParam.value
            if (currentSelected != null) {
                _selectedParam.update { _ ->
                    it.find { param ->
                        param.key == currentSelected.key
                    }
                }
            }
        }
    }

    /**
     * This is declared after params, but params reads it and beautySettings only inside its map
     * lambda. That lambda runs on collection, after the whole object is initialized.
     */
    private val _selectedParam = MutableStateFlow<BeautyParamItem?>(facesParamsList.firstOrNull())

    private val _beautySettings = MutableStateFlow(BeautySettings())
    val beautySettings: StateFlow<BeautySettings> = _beautySettings

    val shapeItem: StateFlow<BeautyParamItem?> = _selectedParam

    val skinItems: Flow<List<BeautyParamItem>> = flowOf(presets.getColorParams())
    private val _skinItem = MutableStateFlow<BeautyParamItem?>(null)
    val skinItem: StateFlow<BeautyParamItem?> = _skinItem

    private val _makeupItem = MutableStateFlow<MakeupBean?>(null)
    val makeupItem: StateFlow<MakeupBean?> = _makeupItem

    private val filters: ConfigSource = ConfigProvider()

    /** The filter list's sections, in list order. */
    val segments: List<SegmentRange<Int>> = filters.ranges
    private val _filterItems = MutableStateFlow(filters.items)
    val filterItems: StateFlow<List<FilterItem2>> = _filterItems
    private val _selectedFilter = MutableStateFlow<FilterItem2?>(null)
    val selectedFilter: StateFlow<FilterItem2?> = _selectedFilter
    private val _filterStrength = MutableStateFlow(FilterParams.defaults().getIntensity().toFloat())
    val filterStrength: StateFlow<Float> = _filterStrength

    // Makeup tab (p2mtab): the makeup classes of the catalogue res/xml/makeup_classes.xml, listed by the tab's
    // pages; a picked makeup goes on through updateMakeup, a picked option through selectSubOption.
    val groups: StateFlow<List<makeup.model.ItemGroup>> = kotlinx.coroutines.flow.flow {
        emit(app.makeup.MakeupConfigInflater.inflateFromResource(application, res.R.xml.makeup_classes))
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, emptyList())

    /** Puts the option's values on the makeup it belongs to (a colour, or a clear of that makeup). */
    fun selectSubOption(option: makeup.model.MakeupSubOption) {
        makeupApplier.applyMakeupSubOption(option)
    }

    private val _lookCategories = MutableStateFlow<List<LookCategory>>(emptyList())
    val lookCategories: StateFlow<List<LookCategory>> = _lookCategories

    /** Selects the face-shape slider and puts its value on. */
    fun updateShape(item: BeautyParamItem) {
        _selectedParam.value = item
        makeupApplier.applyShapeIntensity(item as ModelAttributeSlider)
        _hasChanges.value = true
    }

    /** Selects the skin slider and puts its value on. */
    fun updateSkin(item: BeautyParamItem) {
        _skinItem.value = item
        makeupApplier.applySkinIntensity(item as ModelAttributeToggle)
        _hasChanges.value = true
    }

    /** Puts the makeup on at its strength. */
    fun updateMakeup(item: MakeupBean) {
        _makeupItem.value = item
        makeupApplier.applyMakeup(item)
        applier.applyRenderParams(DownloadValues(mapOf(MAKEUP_INTENSITY to item.strength.toDouble())))
        _hasChanges.value = true
    }

    /** Puts the filter on at its own starting strength. */
    fun selectFilter(item: FilterItem2) {
        _selectedFilter.value = item
        _filterStrength.value = item.value().toFloat()
        applier.applyFilterParams(FilterParams(item.key(), _filterStrength.value.toDouble()))
        _hasChanges.value = true
    }

    fun setFilterStrength(strength: Float) {
        _filterStrength.value = strength
        applier.applyFilterParams(FilterParams(_selectedFilter.value?.key() ?: applier.getMakeupParams().getName(), strength.toDouble()))
        _hasChanges.value = true
    }

    fun selectLook(item: LookItem2) {
        makeupApplier.applyLook(item)
        _hasChanges.value = true
    }

    // Video editor (p2video): whether anything was put on since the last reset (the export button follows it);
    // before and after an export the preview's render state is released and the kit's effects bound afresh.
    private val _hasChanges = MutableStateFlow(false)
    val hasChanges: StateFlow<Boolean> = _hasChanges

    fun resetState() {
        _hasChanges.value = false
    }

    fun releasePreview() {
        applier.releaseEffectManager()
        applier.ensureEffectManager()
    }

    // Look tab (app/makeup/picker/BaseStickerFragment): the look catalogue (res/xml/looks.xml), the picked look
    // (its index in the whole list) and the skin and shape values it set.
    private val _selectedLookIndex = MutableStateFlow(-1)
    private val _selectedLook = MutableStateFlow<LookItem2?>(null)
    private val _skinSettings = MutableStateFlow(MakeupSettings())

    init {
        viewModelScope.launch {
            _lookCategories.value = withContext(Dispatchers.IO) {
                RalriNiaInflater().inflateResource(getApplication(), R.xml.looks)
            }
        }
    }

    fun categories(): StateFlow<List<LookCategory>> = lookCategories

    fun selectedIndex(): StateFlow<Int> = _selectedLookIndex

    fun selectedItem(): StateFlow<LookItem2?> = _selectedLook

    /** The skin, shape and filter values on now, as a look. */
    fun snapshot(): LookItem2 = LookItem2().apply {
        makeupSettings = _skinSettings.value
        beautySettings = _beautySettings.value
        filter = FilterSettings(applier.getMakeupParams().getName(), applier.getMakeupParams().getIntensity())
    }

    /** Picks the look and puts it on; a downloaded bundle's values are read first. */
    fun select(item: LookItem2) {
        item.downloadInfo?.takeIf { it.values == null }?.let { info ->
            File(File(getApplication<Application>().filesDir, "makeup"), info.path.orEmpty()).takeIf { it.isFile }
                ?.let { info.loadDownloaded(it) }
        }
        _selectedLook.value = item
        _selectedLookIndex.value = _lookCategories.value.flatMap { it.items() }.indexOfFirst { it.id == item.id }
        item.makeupSettings?.let { _skinSettings.value = it }
        item.beautySettings?.let { _beautySettings.value = it }
        selectLook(item)
    }

    /** The picked look is kept: the picker starts over. */
    fun confirm() {
        _selectedLookIndex.value = -1
        _selectedLook.value = null
    }

    fun setMakeupSettings(settings: MakeupSettings) {
        _skinSettings.value = settings
        makeupApplier.applySkin(settings)
    }

    fun setBeautySettings(settings: BeautySettings) {
        _beautySettings.value = settings
        makeupApplier.applyShape(settings)
    }

    /** Downloads a remote look's bundle (files/makeup/); the look is then downloaded. */
    fun download(item: LookItem2) {
        val info = item.downloadInfo ?: return
        val path = info.path ?: return
        info.state = DownloadState.STATE_DOWNLOADING
        viewModelScope.launch {
            load(getApplication(), path).collect { state ->
                if (state == 2) info.loadDownloaded(File(File(getApplication<Application>().filesDir, "makeup"), path))
                if (state == -1) info.state = DownloadState.STATE_REMOTE
            }
        }
    }

    /** Queues the download of the bundle [path] and follows it: 1 while it runs, 2 once the look can be put on, -1 when it failed. */
    fun load(context: Context, path: String): Flow<Int> =
        WorkManager.getInstance(context).enqueueCombinationDownload(path).filterNotNull()
            .transformWhile { emit(it); !it.state.isFinished }
            .map {
                when (it.state) {
                    WorkInfo.State.SUCCEEDED -> 2
                    WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> -1
                    else -> 1
                }
            }

    private companion object {
        const val MAKEUP_INTENSITY = "makeup_intensity"
    }
}
