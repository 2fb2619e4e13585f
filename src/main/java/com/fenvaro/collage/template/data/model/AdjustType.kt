/*
 * Lists the image adjustments the editor can offer, each carrying its slider range, starting value
 * and two resource ids.
 */
package com.fenvaro.collage.template.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.collage.di.EditTypes
import app.collage.di.IconRes

/**
 * min and max bound the slider value and default is where it starts; every entry starts at 0, the
 * midpoint of the -100..100 ranges and the low end of the 0..100 ones.
 */
enum class AdjustType(val min:Int,val max:Int,val default:Int,@DrawableRes val iconRes:Int,@StringRes val titleRes:Int) {
    ADJUST_ITEM_LIGHTNESS(-100,100,0, EditTypes.adjust_lightness, IconRes.adjust_lightness),
    ADJUST_ITEM_CONTRAST(-100,100,0, EditTypes.adjust_contrast, IconRes.adjust_contrast),
    ADJUST_ITEM_SATURATION(-100,100,0, EditTypes.adjust_saturation, IconRes.adjust_saturation),
    ADJUST_ITEM_TEMP(-100,100,0, EditTypes.adjust_temp, IconRes.adjust_temp),
    ADJUST_ITEM_VIVIDNESS(-100,100,0, EditTypes.adjust_vividness, IconRes.adjust_vividness),
    /**
     * Sharpness, shadows, blurry and film grain run only from 0 to 100, so their default sits at
     * the bottom of the range rather than the middle.
     */
    ADJUST_ITEM_SHARPNESS(0,100,0, EditTypes.adjust_sharpness, IconRes.adjust_sharpness),
    ADJUST_ITEM_HUE(-100,100,0, EditTypes.adjust_hue, IconRes.adjust_hue),
    ADJUST_ITEM_SHADOWS(0,100,0, EditTypes.adjust_shadows, IconRes.adjust_shadows),
    ADJUST_ITEM_EXPOSURE(-100,100,0, EditTypes.adjust_exposure, IconRes.adjust_exposure),
    ADJUST_ITEM_BLURRY(0,100,0, EditTypes.adjust_blurry, IconRes.adjust_blurry),
    ADJUST_ITEM_FILM_GRAIN(0,100,0, EditTypes.adjust_film_grain, IconRes.adjust_film_grain),
    ADJUST_ITEM_BW(-100,100,0, EditTypes.adjust_bw, IconRes.adjust_bw);
}
