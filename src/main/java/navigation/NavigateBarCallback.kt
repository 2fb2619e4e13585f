package navigation

/** A navigation bar that hosts panels: they register with it and switch its parts. */
interface NavigateBarCallback {
    fun addListener(listener: MusicPanelCallback)
    fun removeListener(listener: MusicPanelCallback)
    fun setNavigationVisible(visible: Boolean)
    fun setAudioSettingsEnabled(enabled: Boolean)
}
