package navigation

/**
 * An editor whose bottom bar (cancel, confirm, reset, "change music") drives the panels it hosts:
 * a panel registers with it, shows the confirm bar in place of the tabs and the "change music" button.
 */
interface NavigateBarCallback {
    fun addNavigateListener(navigateBarEventListener: TabHost)

    fun removeNavigateListener(navigateBarEventListener: TabHost)

    /** Shows the confirm bar in place of the tabs (true) or the tabs again (false). */
    fun onRatioChanged(enabled: Boolean)

    fun setChangeMusicVisible(show: Boolean)
}

/** A panel hosted by an editor: what it does on the editor's bar; each panel answers those it has. */
interface TabHost {
    fun onCancel() {}

    fun onConfirm() {}

    fun onReset() {}

    fun onChangeMusic() {}

    fun onConfirmBarVisibilityChanged(visible: Boolean) {}
}
