package editor

import res.R

/** View ids of the slideshow transition panel. */
object ViewIds {
    val btnApplyAll = R.id.btnApplyAll
    val btnConfirm = R.id.btnConfirm
}
