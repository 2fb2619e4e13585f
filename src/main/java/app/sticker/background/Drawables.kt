package app.sticker.background

import com.fenvaro.assemble.R

/** Drawables of the makeup editor's sticker grids. */
object Drawables {
    val addSticker: Int = R.drawable.ic_add
    val thumbnailPlaceholder: Int = R.drawable.sticker_thumbnail_placeholder
}
