package ads

/** Told when an interstitial that was shown is closed. */
interface AdCallback {
    fun onAdFinished()
}
