/*
 * Keeps a single ExoPlayer shared by the detail pages and passes its events to whichever page last
 * set the callback. A page calls attachView, then setCallback and setMediaUri, then play. Calling
 * release with that same view tears the player down, so the next attachView builds a fresh one.
 * The listener turns media3 playback states into the 0/1/2 state and its callbacks. While the clip
 * plays, a main-thread tick reports progress every PROGRESS_INTERVAL ms.
 */
package fenvaro.gallery.ui.base.detail

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * The one video player of the detail pages (media3 ExoPlayer): the page on screen hands it its
 * PlayerView, its callback and its uri. States: 0 idle, 1 ready, 2 ended.
 */
class VideoPlayer private constructor() {
    interface PlayerCallback {
        fun onPrepared(width: Int, height: Int)
        fun onProgress(progress: Long, duration: Long)
        fun onVideoSizeChanged(width: Int, height: Int)
        fun onPlayingChanged(isPlaying: Boolean) {}
        fun onEnded()
    }

    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var callback: PlayerCallback? = null
    private var state = 0
    /**
     * Kept apart from the player so a newly created player starts at the chosen volume.
     */
    private var muted = false
    private val handler = Handler(Looper.getMainLooper())

    private val progressTick = object : Runnable {
        override fun run() {
            val p = player ?: return
            // A negative duration, as before the clip's length is known, is reported as 0.
            callback?.onProgress(p.currentPosition, p.duration.coerceAtLeast(0))
            // The tick reposts itself only while playing; a pause ends the loop.
            if (p.isPlaying) handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val p = player ?: return
            when (playbackState) {
                // Fires onPrepared once per clip: a READY after buffering while already ready does
                // not fire it again.
                Player.STATE_READY -> if (state != 1) {
                    state = 1
                    callback?.onPrepared(p.videoSize.width, p.videoSize.height)
                }
                Player.STATE_ENDED -> {
                    state = 2
                    callback?.onEnded()
                }
                Player.STATE_IDLE -> state = 0
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            callback?.onVideoSizeChanged(videoSize.width, videoSize.height)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            callback?.onPlayingChanged(isPlaying)
            // Removed before posting, so at most one tick loop runs at a time.
            handler.removeCallbacks(progressTick)
            if (isPlaying) handler.post(progressTick)
        }
    }

    /** Shows the player in this view, creating the player with the view's application context. */
    fun attachView(view: PlayerView) {
        // Built from the application context so the player does not hold on to a page's activity.
        val p = player ?: ExoPlayer.Builder(view.context.applicationContext).build().also {
            it.addListener(listener)
            it.volume = if (muted) 0f else 1f
            player = it
        }
        // Moving to another view first takes the player off the old one, so only one view shows
        // it.
        if (playerView !== view) {
            playerView?.player = null
            view.player = p
            playerView = view
        }
    }

    /** The page showing in this view goes: its view and callback are let go and the player released; the next attachView makes a new one. */
    fun release(view: PlayerView?) {
        // Only the view that holds the player can release it; a release from a page that has
        // already lost the player is ignored.
        if (view == null || playerView !== view) return
        handler.removeCallbacks(progressTick)
        view.player = null
        playerView = null
        callback = null
        player?.release()
        player = null
        state = 0
    }

    fun setCallback(callback: PlayerCallback) {
        this.callback = callback
    }

    fun setMediaUri(uri: Uri) {
        val p = player ?: return
        // Reset so that the READY of the new clip fires onPrepared.
        state = 0
        p.setMediaItem(MediaItem.fromUri(uri))
        p.prepare()
    }

    fun play() {
        val p = player ?: return
        // An ended clip restarts from 0 instead of staying at its end.
        if (state == 2) p.seekTo(0)
        p.play()
    }

    fun pause() {
        player?.pause()
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun getState(): Int = state

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    /** The clip's length in ms; 0 before it is known. */
    fun duration(): Long = player?.duration?.takeIf { it > 0 } ?: 0L

    fun setMuted(muted: Boolean) {
        this.muted = muted
        // Without a player, only the flag is kept, and attachView applies it later.
        player?.volume = if (muted) 0f else 1f
    }

    fun setRepeatMode(repeat: Boolean) {
        player?.repeatMode = if (repeat) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    /** Fits the video in the view at this width/height ratio. */
    fun setAspectRatio(ratio: Float) {
        playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView?.layoutParams?.let { lp ->
            val width = playerView?.width ?: 0
            if (ratio > 0 && width > 0) {
                // Height follows width: a 1080-wide view at ratio 1.5 gets height 720; with no
                // width yet, nothing changes.
                lp.height = (width / ratio).toInt()
                playerView?.layoutParams = lp
            }
        }
    }

    companion object {
        private const val PROGRESS_INTERVAL = 500L
        /**
         * Created on first use and kept for the life of the process.
         */
        private val player by lazy { VideoPlayer() }

        @JvmStatic
        fun getInstance(): VideoPlayer = player
    }
}
