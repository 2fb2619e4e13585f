package app.makeup.picker

import res.R

/** View ids of the makeup editor's picker rows. */
object Ids {
    val look_item_more_indicator = R.id.look_item_more_indicator
}
