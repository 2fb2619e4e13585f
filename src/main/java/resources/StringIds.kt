package resources

import com.fenvaro.assemble.R

/** Strings of the slideshow editor screen, by the names the code reads. */
object StringIds {
    val exitTips = R.string.slideshow_exit_tips
    val invalid_slot_image = R.string.invalid_slot_image
}
