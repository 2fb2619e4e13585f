package resources

import com.fenvaro.assemble.R

/** View ids of the slideshow editor screen, by the names the code reads. */
object ViewIds {
    val fragmentContainer = R.id.fragment_container
}
