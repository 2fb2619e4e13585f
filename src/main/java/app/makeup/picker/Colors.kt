package app.makeup.picker

import res.R

/** Colours of the makeup editor's picker lists. */
object Colors {
    val dividerColor = R.color.makeup_picker_divider
    val makeup_item_tint = R.color.makeup_item_tint
}
