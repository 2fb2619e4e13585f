package resources

import com.fenvaro.assemble.R

/** Text appearances of the subscribe pager's tabs. */
object TextAppearanceIds {
    val tabTextSelected = R.style.SubscribeTabTextSelected
    val tabTextUnselected = R.style.SubscribeTabTextUnselected
}
