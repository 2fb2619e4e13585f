package app.bravevel

import com.fenvaro.editor.simple.data.MusicModel

/** The online music list. */
sealed interface TrimState {
    object Idle : TrimState
    object Error : TrimState
    class Loaded(val items: List<MusicModel>) : TrimState
}

/** The loaded track: none, or playing with its length and clip start (µs); onSeek moves the clip start. */
sealed interface OnlineAdapterCallback {
    object Stopped : OnlineAdapterCallback
    class Play(
        val position: Int,
        val duration: Long,
        var startTime: Long,
        val canTrim: Boolean,
        val volume: Float,
    ) : OnlineAdapterCallback {
        val hasRange: Boolean get() = canTrim
        val start: Long get() = startTime

        fun onSeek(time: Long) {
            startTime = time
        }
    }
}

/** A track's download: started, progress in percent, done, failed. */
sealed interface VideoTrimCommand {
    class Generate(val model: MusicModel) : VideoTrimCommand
    class Progress(val progress: Int) : VideoTrimCommand
    class Downloaded(val path: String) : VideoTrimCommand
    object Failed : VideoTrimCommand
}
