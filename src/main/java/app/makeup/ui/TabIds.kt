/*
 * Drawable resource ids, one per editor tab; callers resolve them to icons.
 */
package app.makeup.ui

import res.R

/** The makeup editor's tab icons. */
object TabIds {
    val look = R.drawable.ic_tab_look
    val makeup = R.drawable.ic_tab_makeup
    val filter = R.drawable.ic_tab_filter
    val shape = R.drawable.ic_tab_shape
    val skin = R.drawable.ic_tab_skin
}
