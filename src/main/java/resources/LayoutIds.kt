package resources

import com.fenvaro.assemble.R

/** Layouts of the subscribe pager. */
object LayoutIds {
    val tabItem = R.layout.subscribe_tab_item
}
