package app.res

import com.fenvaro.photo.simple.collage.R

/** Tab titles of the collage background panel. */
object FilterType {
    const val blurTitle = R.string.background_blur
    const val gradientTitle = R.string.background_gradient
    const val colorTitle = R.string.background_color
}
