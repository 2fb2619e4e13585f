package app.music.list

/** Clicks of a music row, handled by MusicBaseFragment. */
interface MusicItemClickListener {
    /** Play/pause tapped; playing tells whether the row's track is playing now. */
    fun onPlayStateChanged(position: Int, playing: Boolean)

    /** The row's track is chosen. */
    fun onItemClick(position: Int)
}
