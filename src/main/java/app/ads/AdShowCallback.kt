package app.ads

/** Events of showing a full-screen ad. */
interface AdShowCallback {
    fun onAdShown()

    fun onAdClosed()

    fun onAdShowFailed()
}
