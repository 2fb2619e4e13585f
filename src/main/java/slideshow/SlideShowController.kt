package slideshow

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import settings.SlideShowSettings

/**
 * Pages through the list every interval of the settings, from the current page; at the end it
 * starts again from the first or stops, as the settings say. A playing video holds the next page
 * back until it ends. The listener hears start before the show is marked playing, and stop before
 * it is marked stopped.
 */
class SlideShowController(
    private val settings: SlideShowSettings,
    private val pager: ViewPager2,
    private val items: List<*>,
    private val listener: SlideShowListener,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    private var videoPlaying = false

    private val next = object : Runnable {
        override fun run() {
            if (!playing) return
            if (!videoPlaying) {
                val position = pager.currentItem + 1
                when {
                    position < items.size -> pager.setCurrentItem(position, true)
                    settings.isLoop() -> pager.setCurrentItem(0, false)
                    else -> {
                        stop()
                        return
                    }
                }
            }
            handler.postDelayed(this, settings.intervalMillis())
        }
    }

    fun isPlaying(): Boolean = playing

    fun setVideoPlaying(playing: Boolean) {
        videoPlaying = playing
    }

    fun start() {
        if (playing || items.size < 2) return
        listener.onSlideShowStart()
        playing = true
        handler.postDelayed(next, settings.intervalMillis())
    }

    fun stop() {
        if (!playing) return
        listener.onSlideShowStop()
        playing = false
        handler.removeCallbacks(next)
    }
}
