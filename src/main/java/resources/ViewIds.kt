package resources

import com.fenvaro.assemble.R

/** View ids of the slideshow editor screen, by the names the code reads. */
object ViewIds {
    val fragmentContainer = R.id.fragment_container
    val btn_cancel = R.id.btnCancel
    val btn_confirm = R.id.btnConfirm
    val btn_play = R.id.btnPlay
    val btn_duration = R.id.btnDuration
}
