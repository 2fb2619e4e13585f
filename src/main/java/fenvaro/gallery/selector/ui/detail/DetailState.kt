package fenvaro.gallery.selector.ui.detail

/** The selector detail's bars: the toolbar follows each request; visible also moves the system bars. */
sealed interface DetailState {
    data object Idle : DetailState
    data class ShowSystemBars(val visible: Boolean) : DetailState
    data class HideSystemBars(val visible: Boolean) : DetailState
}
