/*
 * String resource id of the title used when sharing from the editor.
 */
package app.makeup.ui

import res.R

object Strings {
    val shareTitle = R.string.edit_preview_share_title
}
