package app.res

import com.fenvaro.photo.simple.collage.R

/** Dimension ids of the collage background panel. */
object DimenRes {
    const val itemSpacing = R.dimen.item_padding
}
