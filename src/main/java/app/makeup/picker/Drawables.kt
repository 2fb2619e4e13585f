package app.makeup.picker

import res.R

/** Icons of the makeup editor's pickers. */
object Drawables {
    val ic_custom_look = R.drawable.ic_custom_look
    val ic_color_swatch = R.drawable.ic_color_swatch
}
