/*
 * Turns look, shape, skin and makeup models into value objects and hands them to the beauty
 * parameter applier. Each apply method builds one value object from its input and makes a single
 * call on the applier. The intensity methods instead translate slider or toggle keys into the
 * applier's own intensity keys and silently skip keys they don't know. The two release and reset
 * methods call different applier operations.
 */
package makeup

import app.beauty2.BeautyParamsApplier
import makeup.model.BeautySettings
import makeup.model.LookItem2
import makeup.model.MakeupBean
import makeup.model.MakeupSettings
import makeup.model.MakeupSubOption
import makeup.model.ModelAttributeSlider
import makeup.model.ModelAttributeToggle
import makeup.values.DownloadValues
import makeup.values.FilterValues
import makeup.values.LookValues
import makeup.values.MakeupSubValue
import makeup.values.MakeupValue
import makeup.values.MakeupValues

class MakeupApplier(private val makeupSdkController: BeautyParamsApplier) {

    // ---------------------------------------------------------
    // Makeup Application (SDK Direct Calls)
    // ---------------------------------------------------------

    fun applyLook(look: LookItem2) {
        // A look is always applied at level 1.0. Each nested group becomes null when the look
        // lacks that section; for example, a look with no filter yields filterValues = null.
        val lookValues = LookValues(
            level = 1.0,
            makeupValues = look.makeupSettings?.let {
                // The arguments are positional and must match the MakeupValues constructor order.
                // applySkin passes the same eight fields in the same order.
                MakeupValues(it.eyeBright, it.blur, it.tooth, it.pouch, it.nasolabial, it.red, it.color, it.sharpen)
            },
            beautyValues = look.beautySettings?.let {
                // Written with its full package name because it is not imported. The 26 fields are
                // passed by position in the same order applyShape uses.
                makeup.values.BeautyValues(
                    it.mouth, it.eyeEnlarging, it.nose, it.faceThree, it.lowerJaw, it.lipThick,
                    it.longNose, it.cheekSmall, it.cheekThinning, it.eyeLid, it.eyeSpace,
                    it.philtrum, it.eyeCircle, it.browHeight, it.eyeHeight, it.cheekNarrow,
                    it.browSpace, it.browThick, it.eyeRotate, it.cheekShort, it.cheekV,
                    it.forehead, it.smile, it.canthus, it.chin, it.cheekbones
                )
            },
            filterValues = look.filter?.let {
                FilterValues(it.filterName, it.intensity)
            },
            downloadValues = look.downloadInfo?.values?.let { DownloadValues(it) }
        )
        makeupSdkController.applyParams(lookValues)
    }

    /**
     * Applies face-shape settings on their own, without the skin, filter or download parts that a
     * full look carries.
     */
    fun applyShape(shape: BeautySettings) {
        val beautyValues = makeup.values.BeautyValues(
            shape.mouth, shape.eyeEnlarging, shape.nose, shape.faceThree, shape.lowerJaw, shape.lipThick,
            shape.longNose, shape.cheekSmall, shape.cheekThinning, shape.eyeLid, shape.eyeSpace,
            shape.philtrum, shape.eyeCircle, shape.browHeight, shape.eyeHeight, shape.cheekNarrow,
            shape.browSpace, shape.browThick, shape.eyeRotate, shape.cheekShort, shape.cheekV,
            shape.forehead, shape.smile, shape.canthus, shape.chin, shape.cheekbones
        )
        makeupSdkController.applyBeautyParams(beautyValues)
    }

    fun applySkin(skin: MakeupSettings) {
        val makeupValues = MakeupValues(
            skin.eyeBright, skin.blur, skin.tooth, skin.pouch, skin.nasolabial, skin.red, skin.color, skin.sharpen
        )
        makeupSdkController.applySkinParams(makeupValues)
    }


    /**
     * Whole makeup items and sub-options both go through applyRenderParams. Only the type of value
     * object passed tells them apart.
     */
    fun applyMakeup(makeup: MakeupBean) {
        val makeupValue = MakeupValue(
            key = makeup.key,
            name = makeup.name,
            subOptions = makeup.subOptions,
            colorList = makeup.colorList
        )
        makeupSdkController.applyRenderParams(makeupValue)
    }

    fun applyMakeupSubOption(makeupSubOption: MakeupSubOption) {
        val makeupSubValue = MakeupSubValue(
            key = makeupSubOption.key,
            parentKey = makeupSubOption.parentKey,
            valueMap = makeupSubOption.values,
            isSelectable = makeupSubOption.selectable
        )
        makeupSdkController.applyRenderParams(makeupSubValue)
    }

    /**
     * Maps a slider key to the applier's intensity key and forwards the slider value. For example,
     * "intensity_chin" becomes "chin_intensity". The keys are listed one by one because they
     * follow no single rule, as in "face_threed" -> "face_three_intensity". Any unlisted key is
     * ignored with no error.
     */
    fun applyShapeIntensity(shape: ModelAttributeSlider) {
        val beautyKey = when (shape.key) {
            "intensity_mouth_mode2" -> "mouth_intensity"
            "eye_enlarging_mode2" -> "eye_enlarging_intensity"
            "intensity_nose_mode2" -> "nose_intensity"
            "face_threed" -> "face_three_intensity"
            "intensity_lower_jaw" -> "lower_jaw_intensity"
            "intensity_lip_thick" -> "lip_thick_intensity"
            "intensity_long_nose" -> "long_nose_intensity"
            "cheek_small_mode2" -> "cheek_small_intensity"
            "cheek_thinning_mode2" -> "cheek_thinning_intensity"
            "intensity_eye_lid" -> "eye_lid_intensity"
            "intensity_eye_space" -> "eye_space_intensity"
            "intensity_philtrum" -> "philtrum_intensity"
            "intensity_eye_circle" -> "eye_circle_intensity"
            "intensity_brow_height" -> "brow_height_intensity"
            "intensity_eye_height" -> "eye_height_intensity"
            "cheek_narrow_mode2" -> "cheek_narrow_intensity"
            "intensity_brow_space" -> "brow_space_intensity"
            "intensity_brow_thick" -> "brow_thick_intensity"
            "intensity_eye_rotate" -> "eye_rotate_intensity"
            "cheek_short" -> "cheek_short_intensity"
            "cheek_v" -> "cheek_v_intensity"
            "intensity_forehead_mode2" -> "for_head_intensity"
            "intensity_smile" -> "smile_intensity"
            "intensity_canthus" -> "canthus_intensity"
            "intensity_chin" -> "chin_intensity"
            "intensity_cheekbones" -> "cheek_bones_intensity"
            else -> null
        }
        if (beautyKey != null) {
            makeupSdkController.setBeautyIntensity(beautyKey, shape.value)
        }
    }

    /**
     * Uses the same lookup scheme for skin toggles. For example, "red_level" yields
     * "red_intensity", while any other key leaves the applier untouched.
     */
    fun applySkinIntensity(skin: ModelAttributeToggle) {
        val enhanceKey = when (skin.key) {
            "eye_bright" -> "eye_bright_intensity"
            "blur_level" -> "blur_intensity"
            "tooth_whiten" -> "tooth_intensity"
            "remove_pouch_strength_mode2" -> "remove_pouch_intensity"
            "remove_nasolabial_folds_strength_mode2" -> "remove_law_pattern_intensity"
            "red_level" -> "red_intensity"
            "color_level_mode2" -> "color_intensity"
            "sharpen" -> "sharpen_intensity"
            else -> null
        }
        if (enhanceKey != null) {
            makeupSdkController.setEnhanceIntensity(enhanceKey, skin.value)
        }
    }

    /**
     * Calls resetAllParams, whereas resetMakeup below calls resetRenderer instead.
     */
    fun releaseMakeup() {
        makeupSdkController.resetAllParams()
    }

    fun resetMakeup() {
        makeupSdkController.resetRenderer()
    }
}
