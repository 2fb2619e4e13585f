package adjust

/**
 * Adjustments of the simple collage editor. The constant names key the GPU algorithms in
 * collage.filter2.AdjustPipeline and travel in AdjustEntity's parcel. Progress runs from minValue
 * to maxValue with the neutral defaultValue.
 */
enum class AdjustType(val minValue: Int, val maxValue: Int, val defaultValue: Int) {
    ADJUST_ITEM_LIGHTNESS(-100, 100, 0),
    ADJUST_ITEM_CONTRAST(-100, 100, 0),
    ADJUST_ITEM_SATURATION(-100, 100, 0),
    ADJUST_ITEM_TEMP(-100, 100, 0),
    ADJUST_ITEM_VIVIDNESS(-100, 100, 0),
    ADJUST_ITEM_SHARPNESS(0, 100, 0),
    ADJUST_ITEM_HUE(-100, 100, 0),
    ADJUST_ITEM_SHADOWS(0, 100, 0),
    ADJUST_ITEM_EXPOSURE(-100, 100, 0),
    ADJUST_ITEM_BLURRY(0, 100, 0),
    ADJUST_ITEM_FILM_GRAIN(0, 100, 0),
    ADJUST_ITEM_BW(-100, 100, 0),
}
