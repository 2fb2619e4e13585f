package ui

/**
 * The slideshow editor as its hosted panels see it: the bar with cancel, confirm and "change music"
 * that a panel opens in place of the tabs, and the panels that answer that bar.
 */
interface NavigateBarCallback {
    fun addNavigateListener(navigateBarEventListener: TabHost)

    fun removeNavigateListener(navigateBarEventListener: TabHost)

    /** Shows the confirm bar in place of the tabs (true) or the tabs again (false). */
    fun onRatioChanged(enabled: Boolean)

    fun setChangeMusicVisible(show: Boolean)
}

/** A panel hosted by the slideshow editor: what it does on the editor's bar. */
interface TabHost {
    fun onCancel()

    fun onConfirm()

    fun onChangeMusic()

    fun onConfirmBarVisibilityChanged(visible: Boolean)
}
