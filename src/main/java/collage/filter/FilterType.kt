/*
 * Each constant copies a collage filter's title string resource id at compile time. A filter can
 * therefore be named by a constant usable in constant expressions, such as when branches, that
 * still resolves to its title text.
 */
package collage.filter

import com.fenvaro.photo.simple.collage.R

/** Title string ids of the collage filters, one per LUT. */
object FilterType {
    const val ORIGINAL = R.string.filter_original
    const val MOVIE_13 = R.string.filter_movie_13
    const val SKY_2 = R.string.filter_sky_2
    const val PORTRAIT_15 = R.string.filter_portrait_15
    const val FOOD_1 = R.string.filter_food_1
    const val PUNCH = R.string.filter_punch
    const val VINTAGE_9 = R.string.filter_vintage_9
    const val LANDSCAPE_6 = R.string.filter_landscape_6
    const val PORTRAIT_9 = R.string.filter_portrait_9
    const val BW_CONTRAST = R.string.filter_bw_contrast
    const val BW_7 = R.string.filter_bw_7
    const val BW_4 = R.string.filter_bw_4
}
