package resources

import com.fenvaro.assemble.R

/** Strings of the slideshow editor screen, by the names the code reads. */
object StringIds {
    val exitTips = R.string.slideshow_exit_tips
}
