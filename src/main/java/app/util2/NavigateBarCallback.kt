package app.util2

/** A parent screen whose bottom bar (reset, confirm, cancel) drives the panel it hosts. */
interface NavigateBarCallback {
    fun setNavigateBarListener(listener: NavigateBarListener)
}

/** What the hosted panel does for the bottom bar's buttons. */
interface NavigateBarListener {
    fun resetCrop()
    fun showControls(show: Boolean)
    fun saveCropState()
}
