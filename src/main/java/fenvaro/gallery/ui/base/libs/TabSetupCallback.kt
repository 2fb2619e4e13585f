package fenvaro.gallery.ui.base.libs

/** Told when the home's pager exists, so the host can join its tabs to it. */
interface TabSetupCallback {
    fun onViewPagerReady()
}
