package app.makeup.picker

import res.R

/** Sizes of the makeup editor's look list. */
object Dimens {
    val startInset = R.dimen.look_picker_start_inset
    val innerInset = R.dimen.look_picker_inner_inset
    val dividerWidth = R.dimen.makeup_picker_divider_space
    val dividerHeight = R.dimen.makeup_picker_divider_width
    val centerOffset = R.dimen.look_picker_item_size
}
