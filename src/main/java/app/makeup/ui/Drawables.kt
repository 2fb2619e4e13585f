/*
 * Drawable resource id of the makeup editor's image placeholder.
 */
package app.makeup.ui

import res.R

object Drawables {
    val placeholder = R.drawable.image_placeholder
}
