package app.music.playback

/** A list row that shows the preview state of AnalyticsHelper's player. */
interface PlaybackItem {
    /** Playback position as a fraction of the length, 0..1. */
    fun onProgress(progress: Float)

    fun onStart()

    fun onPause()

    /** Another item took over, or playback ended for good. */
    fun onStop()
}
