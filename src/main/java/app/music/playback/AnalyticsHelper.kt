package app.music.playback

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * The selector's single preview player: one MediaPlayer, the id and group of the item it plays and
 * the list row (PlaybackItem) that shows its state.
 */
object AnalyticsHelper {
    private var player: MediaPlayer? = null
    private var playingId = -1L
    private var groupId = -1L
    private var item: PlaybackItem? = null
    private var path: String? = null
    /** Set when prepare() was asked for a file that is still downloading; see onDownloaded. */
    private var waitingForFile = false
    private var onCompletion: ((MediaPlayer) -> Unit)? = null
    private var onPrepared: ((MediaPlayer) -> Unit)? = null
    private val pendingIds = mutableListOf<Long>()
    private val handler = Handler(Looper.getMainLooper())
    /** Reports the playback position to the row every 200 ms while playing. */
    private val ticker = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                item?.onProgress(getCurrentPosition().toFloat() / getTotalDuration().toFloat())
                handler.postDelayed(this, 200)
            }
        }
    }

    /** The selector screen opened. */
    fun start() {
        playingId = -1
        groupId = -1
    }

    /** The selector screen closed: the player is released. */
    fun stop() {
        item?.onStop()
        item = null
        player?.release()
        player = null
        waitingForFile = false
        playingId = -1
        groupId = -1
    }

    fun pause() {
        player?.let {
            if (it.isPlaying) {
                it.pause()
                item?.onPause()
            }
        }
    }

    fun resume() {
        player?.let {
            it.start()
            item?.onStart()
            startTicker()
        }
    }

    private fun startTicker() {
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun getCurrentPosition(): Int = player?.currentPosition ?: 0

    fun getTotalDuration(): Int = player?.duration ?: 0

    fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs)
    }

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun onPageChanged() = pause()

    fun getPlayingId(): Long = playingId

    fun setPlayingId(id: Long) {
        playingId = id
    }

    fun getPlayingGroupId(): Long = groupId

    fun setGroupId(id: Long) {
        groupId = id
    }

    fun getPendingIds(): MutableList<Long> = pendingIds

    /** The row that shows this player; the row shown before it is told to stop. */
    fun setPlaybackItem(playbackItem: PlaybackItem?) {
        if (item !== playbackItem) item?.onStop()
        item = playbackItem
    }

    /** A rebound row of the playing item takes over the callbacks. */
    fun addListener(playbackItem: PlaybackItem) {
        item = playbackItem
    }

    /** Path of the track loaded in the player. */
    fun getCurrentPath(): String? = path

    fun setPlaybackPath(filePath: String) {
        path = filePath
    }

    fun setOnCompletionListener(listener: ((MediaPlayer) -> Unit)?) {
        onCompletion = listener
    }

    fun setOnPreparedListener(listener: (MediaPlayer) -> Unit) {
        onPrepared = listener
    }

    /** Plays the file at the playback path; one still downloading plays once it is complete. */
    fun prepare() {
        val filePath = path ?: return
        player?.release()
        player = null
        if (!File(filePath).exists()) {
            waitingForFile = true
            return
        }
        waitingForFile = false
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setDataSource(filePath)
        mediaPlayer.setOnPreparedListener { mp ->
            onPrepared?.invoke(mp)
            if (mp.isPlaying) {
                item?.onStart()
                startTicker()
            }
        }
        mediaPlayer.setOnCompletionListener { mp ->
            item?.onPause()
            onCompletion?.invoke(mp)
        }
        mediaPlayer.prepareAsync()
    }

    /** Called by the download repository when a file is complete. */
    fun onDownloaded(filePath: String) {
        if (waitingForFile && filePath == path) prepare()
    }
}
