/*
 * Builds the two fixed parameter lists handed out through BeautyProvider: 26 face-shape sliders
 * from getBeautyParams and 8 toggles from getColorParams. Every entry pairs a string key with its
 * own icon from DrawableIds, the shared DrawableIds.defaultIcon and a label from TextIds, followed
 * by a starting value, a ModelAttributeData, false, 64 and null. Nothing is cached or kept on the
 * instance. Each call builds its entries afresh from whatever the static id fields hold at that
 * moment, so the two methods can be called in any order and any number of times.
 */
package app.beauty;

import app.makeup.data.BeautyProvider;

import makeup.model.ModelAttributeData;
import makeup.model.ModelAttributeSlider;
import makeup.model.ModelAttributeToggle;

import util.ListUtils;

import java.util.List;

/**
 * Supplies the default face-shape slider parameters and the skin adjustment parameters.
 */
public final class BeautyPresets implements BeautyProvider {
    /**
     * Returns the face-shape sliders in array order: five cheek entries, cheekbones, lower jaw,
     * chin, forehead, seven eye entries from eye_enlarging_mode2 to intensity_eye_height, two nose
     * entries, mouth, smile, lip thickness, three brow entries, philtrum and face_threed. Twelve
     * of the 26 start at 0.5: chin, forehead, eye space, eye rotate, eye height, long nose, mouth,
     * lip thickness, the three brow entries and philtrum. The other fourteen start at 0.0. No two
     * entries share a key.
     */
    @Override
    public List<ModelAttributeSlider> getBeautyParams() {
        // In every slider the fifth argument equals the first two numbers of its
        // ModelAttributeData, and the last two numbers are always 0.0 and 1.0. For example,
        // intensity_chin passes 0.5 with ModelAttributeData(0.5, 0.5, 0.0, 1.0), while cheek_v
        // passes 0.0 with ModelAttributeData(0.0, 0.0, 0.0, 1.0). A new entry should keep that
        // pairing to match its neighbours. The trailing false, 64 and null are identical in all 26
        // entries, and the second drawable is always defaultIcon.
        return ListUtils.listOf(new ModelAttributeSlider[]{
                new ModelAttributeSlider(
                        "cheek_thinning_mode2",
                        DrawableIds.cheekThinningIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekThinningLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "cheek_v",
                        DrawableIds.cheekVIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekVLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "cheek_narrow_mode2",
                        DrawableIds.cheekNarrowIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekNarrowLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "cheek_short",
                        DrawableIds.cheekShortIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekShortLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "cheek_small_mode2",
                        DrawableIds.cheekSmallIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekSmallLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_cheekbones",
                        DrawableIds.cheekbonesIcon,
                        DrawableIds.defaultIcon,
                        TextIds.cheekbonesLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_lower_jaw",
                        DrawableIds.lowerJawIcon,
                        DrawableIds.defaultIcon,
                        TextIds.lowerJawLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_chin",
                        DrawableIds.chinIcon,
                        DrawableIds.defaultIcon,
                        TextIds.chinLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_forehead_mode2",
                        DrawableIds.foreheadIcon,
                        DrawableIds.defaultIcon,
                        TextIds.foreheadLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "eye_enlarging_mode2",
                        DrawableIds.eyeEnlargingIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeEnlargingLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_eye_circle",
                        DrawableIds.eyeCircleIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeCircleLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_canthus",
                        DrawableIds.canthusIcon,
                        DrawableIds.defaultIcon,
                        TextIds.canthusLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_eye_space",
                        DrawableIds.eyeSpaceIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeSpaceLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_eye_rotate",
                        DrawableIds.eyeRotateIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeRotateLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_eye_lid",
                        DrawableIds.eyeLidIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeLidLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_eye_height",
                        DrawableIds.eyeHeightIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeHeightLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_nose_mode2",
                        DrawableIds.noseIcon,
                        DrawableIds.defaultIcon,
                        TextIds.noseLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_long_nose",
                        DrawableIds.longNoseIcon,
                        DrawableIds.defaultIcon,
                        TextIds.longNoseLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_mouth_mode2",
                        DrawableIds.mouthIcon,
                        DrawableIds.defaultIcon,
                        TextIds.mouthLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_smile",
                        DrawableIds.smileIcon,
                        DrawableIds.defaultIcon,
                        TextIds.smileLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_lip_thick",
                        DrawableIds.lipThickIcon,
                        DrawableIds.defaultIcon,
                        TextIds.lipThickLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_brow_height",
                        DrawableIds.browHeightIcon,
                        DrawableIds.defaultIcon,
                        TextIds.browHeightLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_brow_space",
                        DrawableIds.browSpaceIcon,
                        DrawableIds.defaultIcon,
                        TextIds.browSpaceLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_brow_thick",
                        DrawableIds.browThickIcon,
                        DrawableIds.defaultIcon,
                        TextIds.browThickLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "intensity_philtrum",
                        DrawableIds.philtrumIcon,
                        DrawableIds.defaultIcon,
                        TextIds.philtrumLabel,
                        0.5,
                        new ModelAttributeData(0.5, 0.5, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeSlider(
                        "face_threed",
                        DrawableIds.faceThreedIcon,
                        DrawableIds.defaultIcon,
                        TextIds.faceThreedLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                )
        });
    }

    /**
     * Returns eight toggles in this order: blur_level, color_level_mode2, red_level, sharpen,
     * eye_bright, tooth_whiten, remove_pouch_strength_mode2 and
     * remove_nasolabial_folds_strength_mode2. Every one starts at 0.0. Like the sliders, each
     * takes its icon, the shared default icon and its label from the App groups of DrawableIds and
     * TextIds. New objects are constructed on every call, so state a caller sets on a returned
     * toggle is not seen by a later call.
     */
    @Override
    public List<ModelAttributeToggle> getColorParams() {
        // Only blur_level differs in its ModelAttributeData: its fourth number is 6.0, giving
        // (0.0, 0.0, 0.0, 6.0), while the other seven toggles use (0.0, 0.0, 0.0, 1.0). Apart from
        // that, the constructor arguments follow the slider layout exactly, with false, 64 and
        // null trailing. The array is typed ModelAttributeToggle[], matching the element type of
        // the declared return list.
        return ListUtils.listOf(new ModelAttributeToggle[]{
                new ModelAttributeToggle(
                        "blur_level",
                        DrawableIds.blurIcon,
                        DrawableIds.defaultIcon,
                        TextIds.blurLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 6.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "color_level_mode2",
                        DrawableIds.colorLevelIcon,
                        DrawableIds.defaultIcon,
                        TextIds.colorLevelLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "red_level",
                        DrawableIds.redLevelIcon,
                        DrawableIds.defaultIcon,
                        TextIds.redLevelLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "sharpen",
                        DrawableIds.sharpenIcon,
                        DrawableIds.defaultIcon,
                        TextIds.sharpenLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "eye_bright",
                        DrawableIds.eyeBrightIcon,
                        DrawableIds.defaultIcon,
                        TextIds.eyeBrightLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "tooth_whiten",
                        DrawableIds.toothWhitenIcon,
                        DrawableIds.defaultIcon,
                        TextIds.toothWhitenLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "remove_pouch_strength_mode2",
                        DrawableIds.pouchRemoveIcon,
                        DrawableIds.defaultIcon,
                        TextIds.pouchLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                ),
                new ModelAttributeToggle(
                        "remove_nasolabial_folds_strength_mode2",
                        DrawableIds.nasolabialRemoveIcon,
                        DrawableIds.defaultIcon,
                        TextIds.nasolabialLabel,
                        0.0,
                        new ModelAttributeData(0.0, 0.0, 0.0, 1.0),
                false,
                        64,
                        null
                )
        });
    }
}
