package editor

import res.R

/** Spacing of the slideshow transition list. */
object Dimens {
    val transitionItemSpacing = R.dimen.slideshow_transition_item_spacing
}
