package navigation

/** What a navigation bar asks of the music panel it shows. */
interface MusicPanelCallback {
    fun setAudioSettingsVisible(visible: Boolean)
    fun onShowMusicList()
    fun onBackToMusicList()
    fun onPickAudio()
}
