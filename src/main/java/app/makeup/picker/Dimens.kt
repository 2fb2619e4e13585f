/*
 * Resource ids for the look list's spacing, all drawn from the picker's dimen resources; callers
 * resolve each id to pixels.
 */
package app.makeup.picker

import res.R

/** Sizes of the makeup editor's look list. */
object Dimens {
    val startInset = R.dimen.makeup_picker_item_space
    val innerInset = R.dimen.makeup_picker_item_space_end
    val dividerWidth = R.dimen.makeup_picker_divider_space
    val dividerHeight = R.dimen.makeup_picker_divider_width
    val centerOffset = R.dimen.makeup_picker_item_size
}
