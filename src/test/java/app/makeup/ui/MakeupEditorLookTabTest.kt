/*
 * Tests the editor's Look tab against a LocalBackend started for each test, which serves the look
 * catalogue and remote bundles and logs each request line. Set-up resets WorkManager, the db field
 * of ConfigFileAnalysisWorkFactory and the ViewModel factory, then marks the device online, so
 * each test loads the catalogue anew. Tear-down stops the server and resets the db field again.
 * Tests find look rows by title, tap them and read the results back from the beauty-params
 * applier.
 */
package app.makeup.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.beauty3.FaceBeautyStore
import com.faceunity.camera8.AppComponentImpl
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import dagger.hilt.internal.GeneratedComponentManager
import dialog.DownloadDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import local.backend.LocalBackend
import res.R
import tabs.LookFragment
import testing.MakeupEditorTesting
import testing.Singletons
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakeupEditorLookTabTest {
    private val application = RuntimeEnvironment.getApplication()

    private lateinit var backend: LocalBackend

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        Singletons.resetWorkManager()
        // The db field is reset both before and after each test, so no value in it survives from
        // one test to the next.
        Singletons.reset(ConfigFileAnalysisWorkFactory::class.java, "db")
        Singletons.resetViewModelFactory()
        MakeupEditorTesting.goOnline()
    }

    @After
    fun tearDown() {
        backend.stop()
        Singletons.reset(ConfigFileAnalysisWorkFactory::class.java, "db")
    }

    private fun applier() =
        ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()

    /** The Look tab (open at start) lists the catalogue's looks; the row titled [title], laid out and found. */
    private fun lookRow(activity: MakeupEditorActivity, title: String): ViewGroup {
        // Polls for up to ten seconds until the adapter reports at least one item; a missing
        // adapter counts as zero.
        val list = activity.findViewById<RecyclerView>(R.id.look_list)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(20)
        }
        // The list is measured at 2000 px wide and at most 400 px tall, then laid out, so row
        // views exist. Only rows that fit are searched, and first throws if no title matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 2000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .first { it.findViewById<TextView>(R.id.look_item_title).text == title }
    }

    /** A tapped look puts its skin, shape, filter and makeup values on the render kit. */
    @Test
    fun tappedLookGoesOnTheRenderKit() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        lookRow(activity, "Soft").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val applier = applier()
        assertEquals(0.4, applier.getSkinParams().getBlurIntensity(), 1e-6)
        assertEquals(0.3, applier.getSkinParams().getRedIntensity(), 1e-6)
        assertEquals(0.4, applier.getBeautyParams().getCheekThinningIntensity(), 1e-6)
        assertEquals("fennen1", applier.getMakeupParams().getName())
        assertEquals(0.6, applier.getMakeupParams().getIntensity(), 1e-6)
        // The lip value comes out of the nullable item-params map as a Number, so both Int and
        // Double entries compare as a double.
        assertEquals(0.8, (applier.getItemParams()!!["makeup_intensity_lip"] as Number).toDouble(), 1e-6)
    }

    /** A catalogue look without a colour of its own shows its title on the default grey tint. */
    @Test
    fun lookWithoutColourHasTheDefaultTitleTint() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        val title = lookRow(activity, "Soft").findViewById<TextView>(R.id.look_item_title)
        // The expected colour is an opaque ARGB literal, and toInt() turns the Long literal into
        // the same 32-bit pattern the tint list returns.
        assertEquals(0xFFC8C5C5.toInt(), title.backgroundTintList!!.defaultColor)
    }

    /** A remote look is not put on at its tap: its row shows the download, and the look goes on once its bundle is in. */
    @Test
    fun remoteLookGoesOnOnceItsBundleIsDownloaded() {
        val activity = MakeupEditorTesting.launchOnPhoto()
        lookRow(activity, "Glam").performClick()
        // The row is looked up again after the tap, so the check reads the row as laid out then;
        // single throws unless it has exactly one ProgressBar child.
        val row = lookRow(activity, "Glam")
        assertEquals(View.VISIBLE, (0 until row.childCount).map { row.getChildAt(it) }.single { it is ProgressBar }.visibility)
        // Right after the tap the filter name must not yet be bailiang1, showing the look waits
        // for its bundle.
        assertNotEquals("bailiang1", applier().getMakeupParams().getName())

        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds until the filter name becomes bailiang1, the sign that the
        // downloaded look went on.
        while (applier().getMakeupParams().getName() != "bailiang1" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(20)
        }
        assertTrue(backend.requests.contains("GET /cdn-fallback.example/bundles/makeup/glam.json"))
        assertEquals("bailiang1", applier().getMakeupParams().getName())
        assertEquals(0.6, applier().getBeautyParams().getChinIntensity(), 1e-6)
        assertEquals(1.0, (applier().getItemParams()!!["makeup_intensity_lip"] as Number).toDouble(), 1e-6)
    }

    /** The look picker, found among the editor's nested fragments. */
    private fun lookPicker(manager: FragmentManager): LookFragment? = manager.fragments.firstNotNullOfOrNull {
        it as? LookFragment ?: lookPicker(it.childFragmentManager)
    }

    /** The download question for a remote look, recreated with the screen (rotation), still has its bundle fetched on "Download". */
    @Test
    fun downloadQuestionRecreatedWithTheScreenStillDownloadsTheLook() {
        // The activity controller is kept rather than the activity, so the test can call recreate
        // and then get the new instance.
        val editor = MakeupEditorTesting.launchControllerOnPhoto()
        lookRow(editor.get(), "Glam")
        val picker: Fragment = lookPicker(editor.get().supportFragmentManager)!!
        // Flattens the items of every category in the parent fragment's FaceBeautyStore and takes
        // the first one titled Glam.
        val glam = ViewModelProvider(picker.requireParentFragment())[FaceBeautyStore::class.java]
            .categories().value.flatMap { it.items() }.first { it.title == "Glam" }
        // as the picker asks on a metered network
        DownloadDialog(DownloadDialog.Args(glam)).show(picker.parentFragmentManager, "DownloadDialog")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and rebuilds the activity, and the dialog comes back from saved
        // fragment state, so its download must rely on what survived.
        editor.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = lookPicker(editor.get().supportFragmentManager)!!.parentFragmentManager
            .findFragmentByTag("DownloadDialog") as DownloadDialog
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!backend.requests.contains("GET /cdn-fallback.example/bundles/makeup/glam.json") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(20)
        }
        assertTrue(backend.requests.contains("GET /cdn-fallback.example/bundles/makeup/glam.json"))
    }
}
