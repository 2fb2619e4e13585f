package resources

import com.fenvaro.assemble.R

/** Colours of the slideshow editor screen, by the names the code reads. */
object ColorResIds {
    val systemBar = R.color.ActivityPrimaryDark
}
