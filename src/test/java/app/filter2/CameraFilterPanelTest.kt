/*
 * Opens the camera HomeActivity under Robolectric and works its filter panel: tapping rows in the
 * filter list and reading and dragging the strength bar. It then checks the filter name and
 * intensity on the render kit's face-beauty object. EffectManager is a singleton, so it is
 * released and the view-model factory is reset before each test, and the home activity is
 * destroyed after. Rows are reached by scrolling the RecyclerView and waiting until a view holder
 * is bound for the position.
 */
package app.filter2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.camera8.view.HomeActivity
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.fenvaro.assemble.R
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest.waitFor
import com.google.android.material.tabs.TabLayout
import kit.EffectManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The camera's filter panel, as the camera home places it, puts the picked filter on the render kit. */
@RunWith(RobolectricTestRunner::class)
class CameraFilterPanelTest {
    /**
     * The shared render kit whose face-beauty state each test reads after a tap.
     */
    private val kit = EffectManager.getInstance()
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        kit.release()
        testing.Singletons.resetViewModelFactory()
    }

    @After
    fun tearDown() {
        home.destroy()
    }

    private fun openPanel(): View {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val panel = home.get().findViewById<View>(R.id.camera_filter_panel)
        // The filter list fills after setup, so the panel is returned only once the list has rows.
        waitFor { list(panel).childCount > 0 }
        return panel
    }

    private fun list(panel: View) = panel.findViewById<RecyclerView>(R.id.filter_recycler)

    private fun row(panel: View, position: Int): View {
        // Any running scroll is stopped before jumping to the position. The test then waits until
        // a holder is bound there, because the row may not be laid out yet.
        list(panel).stopScroll()
        list(panel).scrollToPosition(position)
        waitFor { list(panel).findViewHolderForAdapterPosition(position) != null }
        return list(panel).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(panel: View, position: Int) {
        row(panel, position).performClick()
        // Idling the main looper lets the click's posted work reach the render kit.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Simulates a tap at the given fraction of the bar's width, halfway down: a down event and an
     * up event 20 ms later at the same point.
     */
    private fun drag(bar: View, fraction: Float) {
        val time = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        val x = bar.width * fraction
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun pickedFilterAndItsStrengthReachTheRenderKit() {
        val panel = openPanel()
        val tabs = panel.findViewById<TabLayout>(R.id.tab_layout)
        // Twelve tabs are expected in the panel's tab layout.
        assertEquals(12, tabs.tabCount)
        // Index 1 is the first featured filter, ziran1, at its preset strength.
        tap(panel, 1)
        val beauty = kit.getFaceBeauty()!!
        assertEquals("ziran1", beauty.getFilterName())
        // The preset strength 0.4 appears on the 0 to 100 bar as 40.
        assertEquals(0.4, beauty.getFilterIntensity(), 0.0)
        val bar = panel.findViewById<DiscreteSeekBar>(R.id.filter_seek_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)

        drag(bar, 0.8f)
        // A touch at 80% of the width moves the bar off 40. The test does not pin the new value;
        // it only requires the kit's intensity to equal progress / 100 with the same filter.
        assertNotEquals(40, bar.progress)
        assertEquals("ziran1", beauty.getFilterName())
        assertEquals(bar.progress / 100.0, beauty.getFilterIntensity(), 1e-9)
    }

    @Test
    fun originHidesTheStrengthBarAndOnlyTheTappedRowShowsSelected() {
        val panel = openPanel()
        val bar = panel.findViewById<DiscreteSeekBar>(R.id.filter_seek_bar)
        // A row counts as selected when its coverage layer is visible.
        fun covered(position: Int) =
            row(panel, position).findViewById<View>(R.id.filter_item_coverage_layout).visibility == View.VISIBLE
        tap(panel, 0)
        assertEquals("origin", kit.getFaceBeauty()!!.getFilterName())
        // Picking origin hides the strength bar.
        assertEquals(View.GONE, bar.visibility)
        assertTrue(covered(0))

        // ziran1 stands twice: among the featured (1) and first of its own group (11).
        tap(panel, 11)
        assertEquals("ziran1", kit.getFaceBeauty()!!.getFilterName())
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(covered(11))
        // Selection follows the tapped position, not the filter name, so the featured copy at
        // position 1 stays unmarked.
        assertTrue(!covered(1))
    }
}
