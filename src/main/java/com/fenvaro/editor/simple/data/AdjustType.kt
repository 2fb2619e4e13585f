package com.fenvaro.editor.simple.data

/**
 * Adjustments of the simple editor, each with its value range and neutral default; the editor
 * engine's type for each is app.editor.util.toEditorType().
 */
enum class AdjustType(val min: Float, val max: Float, val default: Float) {
    ADJUST_ITEM_LIGHTNESS(-100f, 100f, 0f),
    ADJUST_ITEM_CONTRAST(-100f, 100f, 0f),
    ADJUST_ITEM_SATURATION(-100f, 100f, 0f),
    ADJUST_ITEM_TEMP(-100f, 100f, 0f),
    ADJUST_ITEM_VIVIDNESS(-100f, 100f, 0f),
    ADJUST_ITEM_SHARPNESS(0f, 100f, 0f),
    ADJUST_ITEM_HUE(-100f, 100f, 0f),
    ADJUST_ITEM_SHADOWS(0f, 100f, 0f),
    ADJUST_ITEM_EXPOSURE(-100f, 100f, 0f),
    ADJUST_ITEM_BLURRY(0f, 100f, 0f),
    ADJUST_ITEM_FILM_GRAIN(0f, 100f, 0f),
    ADJUST_ITEM_BW(-100f, 100f, 0f),
}
