/*
 * Checks that a lipstick tapped on the makeup editor's Makeup tab lands in the app's beauty params
 * applier, and that the strength slider rescales it. The item is clicked by its shown name, and
 * the applier is read from the application's generated component.
 */
package tabs

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import com.faceunity.camera8.AppComponentImpl
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import testing.MakeupEditorTesting
import testing.Singletons
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakeupTabTest {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun freshViewModelFactory() = Singletons.resetViewModelFactory()

    /** On the Makeup tab, a tapped lipstick goes into the applier's makeup values in its first colour; the slider sets its strength. */
    @Test
    fun tappedLipstickGoesIntoTheMakeupValuesAtTheSliderStrength() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = activity.findViewById<RecyclerView>(R.id.makeup_selector_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.makeup_item_name).text == "Matte" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val applier = ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()
        val makeup = applier.getItemParams()!!
        assertEquals(0xFFC62828.toInt().toDouble(), makeup["makeup_lip_color"])
        assertEquals(1.0, makeup["makeup_intensity"])
        val slider = activity.findViewById<Slider>(R.id.strength_slider)
        val now = SystemClock.uptimeMillis()
        // A down and an up 10 ms apart at a quarter of the width form a tap that moves the thumb
        // there.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.width * 0.25f, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, slider.width * 0.25f, slider.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // Comparing with slider.value instead of a fixed number keeps the check independent of how
        // the track maps the touch; the applier holds value / 100.
        assertEquals(slider.value / 100.0, applier.getItemParams()!!["makeup_intensity"] as Double, 1e-6)
    }
}
