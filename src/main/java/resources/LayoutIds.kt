package resources

import com.fenvaro.assemble.R

/** Layouts of the subscribe pager and the slideshow editor. */
object LayoutIds {
    val tabItem = R.layout.subscribe_tab_item
    val activitySlideshowEditor = R.layout.activity_slideshow_editor
}
