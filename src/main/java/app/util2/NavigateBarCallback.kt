package app.util2

/**
 * A parent screen whose bottom bar (reset, confirm, cancel) drives the panel it hosts; the music
 * panel also shows/hides the bar and marks its own-audio tab.
 */
interface NavigateBarCallback {
    fun setNavigateBarListener(listener: NavigateBarListener)

    fun addNavigateListener(listener: NavigateBarListener) = setNavigateBarListener(listener)

    fun setBarVisible(visible: Boolean)

    fun setAudioTabSelected(selected: Boolean)
}

/** What the hosted panel does for the bottom bar's buttons; each panel answers those it has. */
interface NavigateBarListener {
    fun resetCrop() {}
    fun showControls(show: Boolean) {}
    fun saveCropState() {}
    fun showMusicPicker() {}
    fun onCancelAudioSettings() {}
    fun onConfirmAudioSettings() {}
    fun toggleAudioSettings(show: Boolean) {}
}
