package app.makeup.picker

import res.R

/** Drawables of the makeup editor's picker lists. */
object Drawables {
    val ic_color_swatch = R.drawable.ic_color_swatch
}
