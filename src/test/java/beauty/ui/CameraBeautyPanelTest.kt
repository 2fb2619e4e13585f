/*
 * Drives the camera home's beauty panel and checks that touches on its item list and seek bar
 * arrive as intensities on the face beauty object of the shared effect kit. Each test starts from
 * a released kit and a new home, and waits until the item list has children before touching it.
 * The tests tap items, drag the bar with simulated touches and press the undo, redo and reset
 * buttons. The main looper is idled after each step, so posted work has run before the asserts
 * read the kit.
 */
package beauty.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.camera8.view.HomeActivity
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.fenvaro.assemble.R
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest.waitFor
import kit.EffectManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The camera's beauty panel, as the camera home places it, puts its skin and shape sliders on the render kit. */
@RunWith(RobolectricTestRunner::class)
class CameraBeautyPanelTest {
    /**
     * The kit is a process-wide singleton, so setUp releases it before each test; otherwise one
     * test's slider values would carry into the next.
     */
    private val kit = EffectManager.getInstance()
    private lateinit var home: ActivityController<HomeActivity>
    private lateinit var panel: View

    @Before
    fun setUp() {
        kit.release()
        // Clears the shared view model factory before the home is built, so this test's home does
        // not pick up view models from an earlier test.
        testing.Singletons.resetViewModelFactory()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        panel = home.get().findViewById(R.id.camera_beauty_panel)
        // The list fills asynchronously. A tap before any view holder exists would get null from
        // findViewHolderForAdapterPosition, and the !! in tap would throw.
        waitFor { list().childCount > 0 }
    }

    @After
    fun tearDown() {
        // Ends the home's lifecycle so the next test can build its own home.
        home.destroy()
    }

    private fun list() = panel.findViewById<RecyclerView>(R.id.item_list)

    private fun bar() = panel.findViewById<DiscreteSeekBar>(R.id.beauty_seek_bar)

    private fun click(id: Int) {
        panel.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun tap(position: Int) {
        // Only holders that are laid out can be found. A position off screen yields null, and the
        // !! fails.
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * A down and an up at the same point act as a tap at that spot. The x is a fraction of the
     * bar's width and the y is half its height, so 0.7 on a bar 1000 px wide lands at x = 700. The
     * tests read the resulting progress back from the bar and do not compute it, because the bar's
     * padding and steps decide the exact value.
     */
    private fun drag(fraction: Float) {
        val bar = bar()
        val time = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        val x = bar.width * fraction
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 20 ms after the down, at the same point, so the pair reads as a short
        // press.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun skinAndShapeSlidersReachTheRenderKit() {
        val beauty = kit.getFaceBeauty()!!
        // The skin tab opens first; its first slider is the skin smoothing (blur), whose range is 0..6.
        tap(0)
        assertEquals(View.VISIBLE, bar().visibility)
        drag(0.7f)
        assertNotEquals(0, bar().progress)
        // Progress runs from 0 to 100 and maps linearly onto the blur range. Progress 70 gives 6.0
        // * 70 / 100 = 4.2.
        assertEquals(6.0 * bar().progress / 100, beauty.getBlurIntensity(), 1e-9)

        click(R.id.beauty_shape_radio)
        // Position 1 on the shape tab drives cheek V, whose range is 0 to 1, so progress 50 gives
        // 0.5.
        tap(1)
        drag(0.5f)
        assertEquals(bar().progress / 100.0, beauty.getCheekVIntensity(), 1e-9)
    }

    /** Undo takes the last change back and redo does it again on either tab; reset sets the tab's sliders neutral. */
    @Test
    fun undoRedoAndResetActOnTheSliders() {
        val beauty = kit.getFaceBeauty()!!
        tap(0)
        drag(0.3f)
        val first = beauty.getBlurIntensity()
        drag(0.8f)
        val second = beauty.getBlurIntensity()
        assertNotEquals(first, second, 1e-9)

        // Undo restores the earlier intensity and moves the bar back as well. A blur of 1.8 shows
        // as progress 1.8 / 6 * 100 = 30, and rounding is allowed one step.
        click(R.id.beauty_undo_btn)
        assertEquals(first, beauty.getBlurIntensity(), 1e-9)
        assertEquals(first / 6 * 100, bar().progress.toDouble(), 1.0)
        click(R.id.beauty_recover_btn)
        assertEquals(second, beauty.getBlurIntensity(), 1e-9)

        // Reset sets the blur to exactly zero and disables the reset button, since the tab then
        // has nothing left to reset.
        click(R.id.beauty_reset_btn)
        assertEquals(0.0, beauty.getBlurIntensity(), 0.0)
        assertEquals(false, panel.findViewById<View>(R.id.beauty_reset_btn).isEnabled)
    }
}
