/*
 * Drives a ViewPager2 carousel that moves to the next page every five seconds on the main thread
 * while its lifecycle is resumed, wrapping from the last page to the first. onResume and onPause
 * set the resumed flag and schedule or cancel one self-reposting Runnable. An optional touch
 * layout cancels the pending step on touch down and, if still resumed, posts a fresh full interval
 * on touch up, so each touch restarts the countdown. The controller registers itself as an
 * observer in init and unregisters in onDestroy.
 */
package autoscroll

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class AutoScrollController(
    private val lifecycle: Lifecycle,
    private val viewPager: ViewPager2,
    touchLayout: TouchAwareFrameLayout?
) : DefaultLifecycleObserver {
    /**
     * Uses the main looper, so every scroll step runs on the UI thread where ViewPager2 is
     * changed.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val intervalMillis = 5000L // 多少毫秒倒计时, 单位毫秒
    /**
     * True only between onResume and onPause; the task and the touch-up callback check it so
     * nothing is posted while paused.
     */
    private var resumed = false
    private val scrollTask = object : Runnable {
        override fun run() {
            // The task reposts itself only inside this branch, so a run while paused ends the
            // chain.
            if (resumed) {
                val nextPosition = computeNextItem()
                if (nextPosition >= 0) {
                    // 当超过一页的时候使用无过渡效果
                    scrollToItem(
                        nextPosition,
                        abs((nextPosition - getCurrentItem()).toDouble()) <= 1.0
                    )
                }
                // Clearing any other pending copy before reposting keeps a single scheduled step.
                handler.removeCallbacks(this)
                handler.postDelayed(this, intervalMillis)
            }
        }
    }

    fun getCurrentItem(): Int {
        return viewPager.currentItem
    }

    /**
     * Returns -1 when there is no adapter or it has no items; e.g. current 2 of 3 items gives 0,
     * current 0 gives 1.
     */
    fun computeNextItem(): Int {
        val currentItem = viewPager.currentItem
        val adapter = viewPager.adapter
        return if (adapter == null || adapter.itemCount <= 0) {
            -1
        } else if (currentItem != adapter.itemCount - 1) {
            currentItem + 1
        } else {
            0
        }
    }

    fun scrollToItem(item: Int, smoothScroll: Boolean) {
        viewPager.setCurrentItem(item, smoothScroll)
    }

    /**
     * If the lifecycle is already resumed, addObserver replays the events up to onResume, so
     * scrolling starts at once.
     */
    init {
        lifecycle.addObserver(this)
        //触屏暂停轮播Listener
        touchLayout?.onTouchListener = object : TouchAwareFrameLayout.TouchListener {
            override fun onTouchDown() {
                // Removes the pending step so the carousel holds still while a finger is down.
                handler.removeCallbacks(scrollTask)
            }

            override fun onTouchUp() {
                if (resumed) {
                    // The full interval restarts from the release rather than continuing the old
                    // countdown.
                    handler.postDelayed(scrollTask, intervalMillis)
                }
            }

        }
    }

    //开始自动轮播
    private fun startAutoScroll() {
        // The flag is set before posting so the task's check passes when it runs.
        resumed = true
        handler.removeCallbacks(scrollTask)
        handler.postDelayed(scrollTask, intervalMillis)
    }
    //停止自动轮播
    private fun stopAutoScroll() {
        resumed = false
        handler.removeCallbacks(scrollTask)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        startAutoScroll()
    }

    override fun onPause(owner: LifecycleOwner) {
        stopAutoScroll()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Only unregisters; pending steps were already cleared by onPause, which comes before destroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
    }

    companion object
}
