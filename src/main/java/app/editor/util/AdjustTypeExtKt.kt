/*
 * Converts adjust type values to and from a 0..1 dial fraction over the type's min..max range, and
 * maps each adjust type to its editor adjust type.
 */
package app.editor.util

import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.AdjustType as EditorAdjustType

/**
 * 将 AdjustType 的默认值归一化到 0..1
 * 0 表示 min，1 表示 max
 */
fun AdjustType.defaultFraction(): Float =
    (default - min).toFloat() / (max - min).toFloat()

/**
 * Inverse of defaultFraction: with min 0 and max 100, a fraction of 0.25 gives 25. Fractions
 * outside 0..1 are not clamped.
 */
fun AdjustType.valueFromFraction(fraction: Float): Float {
    return fraction * (max - min) + min
}

/**
 * Converts an adjust type to the editor's adjust type.
 */
fun AdjustType.toEditorType() = when (this) {
    AdjustType.ADJUST_ITEM_SHARPNESS -> EditorAdjustType.ADJUST_SHARPEN
    AdjustType.ADJUST_ITEM_CONTRAST -> EditorAdjustType.ADJUST_CONTRAST
    AdjustType.ADJUST_ITEM_VIVIDNESS -> EditorAdjustType.ADJUST_VIVIDNESS
    AdjustType.ADJUST_ITEM_LIGHTNESS -> EditorAdjustType.ADJUST_BRIGHTNESS
    AdjustType.ADJUST_ITEM_SATURATION -> EditorAdjustType.ADJUST_SATURATION
    AdjustType.ADJUST_ITEM_SHADOWS -> EditorAdjustType.ADJUST_SHADOW
    AdjustType.ADJUST_ITEM_EXPOSURE -> EditorAdjustType.ADJUST_EXPOSURE
    AdjustType.ADJUST_ITEM_HUE -> EditorAdjustType.ADJUST_HUE
    // Pairs are matched by meaning, not by name: temp becomes color temperature, and lightness
    // becomes brightness.
    AdjustType.ADJUST_ITEM_TEMP -> EditorAdjustType.ADJUST_COLOR_TEMPERATURE
    AdjustType.ADJUST_ITEM_BW -> EditorAdjustType.ADJUST_BLACK_WHITE
    AdjustType.ADJUST_ITEM_BLURRY -> EditorAdjustType.ADJUST_BLUR
    AdjustType.ADJUST_ITEM_FILM_GRAIN -> EditorAdjustType.ADJUST_GRAIN
}
