/*
 * Drives MakeupEditorActivity on a photo launched through MakeupEditorTesting and checks what
 * reaches the outside. On save, it checks the MediaStore insert values and the written bytes.
 * While the editor is open, it checks AiKit's detection modes. After taps on the Shape and Filter
 * tabs, or after a ShapeIntent, it checks the applier's values. Views are driven by clicks and
 * synthetic touch events, with the main looper idled between steps so posted work runs. The
 * ViewModel factory singleton is reset before each test.
 */
package app.makeup.ui

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.editor.preview.EditorPreviewFragment
import com.faceunity.camera8.AppComponentImpl
import com.fenvaro.camera.makeup.commonui.data.ShapeIntent
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import dagger.hilt.internal.GeneratedComponentManager
import enums.InputType
import enums.OutputType
import kit.AiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import testing.MakeupEditorTesting
import testing.Singletons
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakeupEditorActivityTest {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun freshViewModelFactory() = Singletons.resetViewModelFactory()

    /**
     * Picks the first MakeupEditorFragment from the activity's own fragment manager; first throws
     * if there is none.
     */
    private fun editor(activity: MakeupEditorActivity) =
        activity.supportFragmentManager.fragments.first { it is MakeupEditorFragment } as MakeupEditorFragment

    /** Save captures the rendered photo, stores it as a JPEG in DCIM/Camera and shows the editor's preview of it. */
    @Test
    fun saveStoresTheRenderedPhotoAndShowsIt() {
        val resolver = application.contentResolver
        // Robolectric's resolver gives the first insert the id 1, so a stream registered for that
        // Uri in advance captures the saved JPEG bytes.
        val stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1")
        val written = ByteArrayOutputStream()
        shadowOf(resolver).registerOutputStream(stored, written)
        val activity = MakeupEditorTesting.launchOnPhoto()

        activity.findViewById<View>(R.id.save_button).performClick()
        val editor = editor(activity)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds of wall time until an EditorPreviewFragment appears, which
        // marks the end of the save.
        while (editor.childFragmentManager.fragments.none { it is EditorPreviewFragment } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(20)
        }

        val values = shadowOf(resolver).insertStatements[0].contentValues
        assertEquals("DCIM/Camera", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // The stored record is expected at 40 by 20, and the width decoded from the written bytes
        // must agree.
        assertEquals(40, values.getAsInteger(MediaStore.Images.Media.WIDTH))
        assertEquals(20, values.getAsInteger(MediaStore.Images.Media.HEIGHT))
        val saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size())
        assertEquals(40, saved.width)
        val preview = editor.childFragmentManager.fragments.first { it is EditorPreviewFragment }
        // The preview receives the inserted Uri as its key_saved_uri argument, so it shows the
        // stored copy.
        assertEquals(stored, preview.requireArguments().getParcelable<Uri>("key_saved_uri"))
    }

    /**
     * Reads AiKit's private faceMode and humanMode fields by reflection on its singleton, in that
     * order. The list therefore compares as an InputType followed by an OutputType.
     */
    private fun detectModes() = listOf("faceMode", "humanMode").map { name ->
        AiKit::class.java.getDeclaredField(name).apply { isAccessible = true }.get(AiKit.getInstance())
    }

    /** The photo is tracked as a still image while the editor is open; closing it hands video tracking back to the camera. */
    @Test
    fun photoIsTrackedAsAStillImageUntilTheEditorCloses() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        assertEquals(listOf(InputType.IMAGE, OutputType.IMAGE), detectModes())
        // commitNow removes the editor fragment synchronously, so its teardown has run before the
        // modes are read again.
        activity.supportFragmentManager.beginTransaction().remove(editor(activity)).commitNow()
        assertEquals(listOf(InputType.VIDEO, OutputType.VIDEO), detectModes())
    }

    /** On the Shape tab, a tapped slider item takes the strength slider's value onto the render kit's face beauty. */
    @Test
    fun shapeSliderSetsTheSelectedShapeOnTheRenderKit() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Tab 3 is Shape. The cheek_thinning_mode2 item is then found by tag in the first row of
        // the tab's content.
        tabs.getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val row = (activity.findViewById<ViewGroup>(R.id.tab_fragment_container).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        row.findViewWithTag<View>("cheek_thinning_mode2").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val slider = activity.findViewById<Slider>(R.id.strength_slider)
        assertTrue(slider.isShown)
        // The touch lands at 75% of the slider's width. With value / 100 following the touch, the
        // applied value then exceeds 0.5, as the last assertion demands.
        val x = slider.width * 0.75f
        val y = slider.height / 2f
        val now = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // The applier is read from the generated application component, and the Shape value is
        // compared with slider value / 100 within 1e-6.
        val applier = ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()
        val applied = applier.getBeautyParams().getCheekThinningIntensity()
        assertEquals(slider.value / 100.0, applied, 1e-6)
        assertTrue(applied > 0.5)
    }

    /** On the Filter tab, a tapped filter goes onto the render kit at the filter strength the slider then sets. */
    @Test
    fun filterTabPutsTheTappedFilterOnAtTheSliderStrength() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.filter_recycler_view)
        // A RecyclerView has no child views until it is laid out, so it is measured and laid out
        // by hand at 2000 px wide before the ziran1 tag is searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 2000, list.measuredHeight)
        list.findViewWithTag<View>("ziran1").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val applier = ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()
        // The tap alone sets the filter name. The slider touch at 25% width must then keep that
        // name and change only the intensity.
        assertEquals("ziran1", applier.getMakeupParams().getName())
        val slider = activity.findViewById<Slider>(R.id.strength_slider)
        val now = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.width * 0.25f, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, slider.width * 0.25f, slider.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ziran1", applier.getMakeupParams().getName())
        assertEquals(slider.value / 100.0, applier.getMakeupParams().getIntensity(), 1e-6)
    }

    /** A shape intent with a position opens the Shape tab on that slider, put on; without one it only opens the tab. */
    @Test
    fun shapeIntentOpensTheShapeTabOnItsSlider() {
        // ShapeIntent(1) opens tab 3 with cheek_v as the store's shape item. ShapeIntent() without
        // a position opens the same tab and leaves cheek_thinning_mode2 selected.
        val withPosition = MakeupEditorTesting.launchOnPhoto(ShapeIntent(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, withPosition.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        val store = androidx.lifecycle.ViewModelProvider(editor(withPosition))[app.beauty3.FaceBeautyStore::class.java]
        assertEquals("cheek_v", store.shapeItem.value?.key)

        // A second activity is launched in the same test, and its store is looked up on its own
        // editor fragment, separate from the first activity's.
        val withoutPosition = MakeupEditorTesting.launchOnPhoto(ShapeIntent())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, withoutPosition.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        val first = androidx.lifecycle.ViewModelProvider(editor(withoutPosition))[app.beauty3.FaceBeautyStore::class.java]
        assertEquals("cheek_thinning_mode2", first.shapeItem.value?.key)
    }
}
