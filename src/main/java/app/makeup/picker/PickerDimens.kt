/*
 * Dimension resource ids, not pixel values; each must be resolved through Resources before it is
 * used as a size.
 */
package app.makeup.picker

import res.R

/** Sizes of the makeup editor's picker lists. */
object PickerDimens {
    val itemSize = R.dimen.makeup_picker_item_size
    val itemSpace = R.dimen.makeup_picker_item_space
    val itemSpaceEnd = R.dimen.makeup_picker_item_space_end
    val dividerSpace = R.dimen.makeup_picker_divider_space
    val dividerWidth = R.dimen.makeup_picker_divider_width
}
