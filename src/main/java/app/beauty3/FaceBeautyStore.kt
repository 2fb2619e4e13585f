package app.beauty3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import makeup.model.BeautyParamItem
import makeup.model.BeautySettings

/**
 * Selection starts at the first parameter, or null when the list is empty.
 */
class FaceBeautyStore {
    private val _params = MutableStateFlow(facesParamsList)

    // Each upstream emission re-applies the current settings to every parameter
    val params: Flow<List<BeautyParamItem>> = _params.map { _ ->
        val settings = beautySettings.value
        // The emitted value is ignored. Items come from _params.value and have their values set in
        // place, so the same instances are returned. Keys not listed keep their current value.
        // Settings are read at emission time, so a change to beautySettings alone does not trigger
        // an emission.
        _params.value.map { item ->
            when (item.key()) {
                "intensity_eye_circle" -> item.setValue(settings.eyeCircle)
                "intensity_eye_height" -> item.setValue(settings.eyeHeight)
                "intensity_eye_space" -> item.setValue(settings.eyeSpace)
                "intensity_eye_rotate" -> item.setValue(settings.eyeRotate)
                "intensity_eye_lid" -> item.setValue(settings.eyeLid)
                "eye_enlarging_mode2" -> item.setValue(settings.eyeEnlarging2)
                "intensity_cheekbones" -> item.setValue(settings.cheekbones)
                "cheek_narrow_mode2" -> item.setValue(settings.cheekNarrow2)
                "cheek_small_mode2" -> item.setValue(settings.cheekSmall2)
                "cheek_v" -> item.setValue(settings.cheekV)
                "intensity_lower_jaw" -> item.setValue(settings.lowerJaw)
                "cheek_thinning_mode2" -> item.setValue(settings.cheekThinning2)
                "cheek_short" -> item.setValue(settings.cheekShort)
                "intensity_chin" -> item.setValue(settings.chin)
                "intensity_forehead_mode2" -> item.setValue(settings.forehead2)
                "intensity_nose_mode2" -> item.setValue(settings.noseMode2)
                "intensity_long_nose" -> item.setValue(settings.longNose)
                "intensity_philtrum" -> item.setValue(settings.philtrum)
                "intensity_smile" -> item.setValue(settings.smile)
                "intensity_lip_thick" -> item.setValue(settings.lipThick)
                "intensity_mouth_mode2" -> item.setValue(settings.mouthMode2)
                "intensity_canthus" -> item.setValue(settings.canthus)
                "intensity_brow_space" -> item.setValue(settings.browSpace)
                "intensity_brow_height" -> item.setValue(settings.browHeight)
                "intensity_brow_thick" -> item.setValue(settings.browThick)
                "face_threed" -> item.setValue(settings.faceThreed)
            }
            item
        }.also {
            // Re-resolves the selection by key against the new list. If no item has that key, the
            // selection becomes null. A null selection stays null.
            val currentSelected = _selectedParam.value
            if (currentSelected != null) {
                _selectedParam.update { _ ->
                    it.find { param ->
                        param.key() == currentSelected.key()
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
}
