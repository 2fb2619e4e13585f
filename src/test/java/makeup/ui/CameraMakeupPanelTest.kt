/*
 * Tests the makeup panel that the camera HomeActivity places, against a LocalBackend serving
 * bundles and the process-wide EffectManager instance. setUp starts the backend, resets
 * WorkManager, ConfigFileAnalysisWorkFactory's "db" and the view-model factory, releases the kit
 * and goes online; tearDown destroys every home it recorded and resets the two factories again.
 * The helpers find a combination by key across the ConcatAdapter's tab lists, or a shown row by
 * its visible name, waiting for the row before tapping it. lip() reads the lip intensity the kit
 * currently holds.
 */
package makeup.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.makeup.MakeupSelection
import com.faceunity.camera8.view.HomeActivity
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import com.fenvaro.assemble.R
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest.waitFor
import com.google.android.material.tabs.TabLayout
import editor.filter.TabAdapter
import kit.EffectManager
import local.backend.LocalBackend
import model.BundleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The camera's makeup panel, as the camera home places it, puts its combinations on the render kit. */
@RunWith(RobolectricTestRunner::class)
class CameraMakeupPanelTest {
    /**
     * lateinit because setUp creates it, and the failed-download test replaces it with a fresh
     * start.
     */
    private lateinit var backend: LocalBackend
    /**
     * One shared kit instance serves every test, which is why setUp releases it first.
     */
    private val kit = EffectManager.getInstance()
    /**
     * Records every home controller built, so tearDown can destroy them; a test that destroys a
     * home itself removes it from this list first.
     */
    private val homes = mutableListOf<ActivityController<HomeActivity>>()

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        testing.Singletons.resetWorkManager()
        testing.Singletons.reset(ConfigFileAnalysisWorkFactory::class.java, "db")
        testing.Singletons.resetViewModelFactory()
        // Releasing clears makeup left from an earlier test; after release lip() is null, as the
        // restore test asserts.
        kit.release()
        testing.MakeupEditorTesting.goOnline()
    }

    @After
    fun tearDown() {
        homes.forEach { it.destroy() }
        backend.stop()
        // The panel's picks stay with the process-wide factories: the next test starts without them.
        testing.Singletons.resetViewModelFactory()
        testing.Singletons.reset(ConfigFileAnalysisWorkFactory::class.java, "db")
    }

    private fun openPanel(): View {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes += it }
        return home.get().findViewById(R.id.camera_makeup_panel)
    }

    private fun list(panel: View): RecyclerView = panel.findViewById(R.id.makeup_list)

    private fun item(panel: View, key: String): MakeupSelection? =
        (list(panel).adapter as? ConcatAdapter)?.adapters?.flatMap { (it as TabAdapter).currentList }?.firstOrNull { it.key == key }

    /**
     * Only attached child views are searched, so a row that is off-screen or not yet bound yields
     * null.
     */
    private fun shown(panel: View, name: String): View? = list(panel).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.makeup_item_name).text == name }
    }

    private fun tap(panel: View, name: String) {
        // Waits until the row is shown, then looks it up again because the row may be rebound
        // between the two calls.
        waitFor { shown(panel, name) != null }
        shown(panel, name)!!.performClick()
    }

    /**
     * null while the kit holds no makeup.
     */
    private fun lip() = kit.currentMakeup()?.lipIntensity

    /**
     * First start puts the default combination on; a remote one is downloaded from the bundle CDN at
     * the first tap and put on at the next; undo takes the makeup off.
     */
    @Test
    fun combinationsAreDownloadedAndPutOnTheRenderKit() {
        val panel = openPanel()
        // The default combination goes on at first start with lip 0.5 and overall makeup 0.7.
        waitFor { lip() == 0.5 }
        assertEquals(0.5, lip()!!, 0.0)
        assertEquals(0.7, kit.currentMakeup()!!.makeupIntensity, 0.0)
        assertEquals(2, panel.findViewById<TabLayout>(R.id.tab_layout).tabCount)

        // The first tap on the remote "Glam" only downloads it; lip stays at 0.5, as the assertion
        // below checks.
        tap(panel, "Glam")
        waitFor { item(panel, "glam")?.state == BundleState.STATE_DOWNLOADED }
        // The backend records each request line, and the bundle is saved under filesDir/makeup.
        assertTrue(backend.requests.contains("GET /cdn-fallback.example/bundles/makeup/glam.json"))
        assertTrue(File(panel.context.filesDir, "makeup/glam.json").isFile)
        assertEquals(0.5, lip()!!, 0.0)

        // The second tap puts the downloaded combination on: lip 1.0, eyes 0.9 and overall 0.9.
        tap(panel, "Glam")
        waitFor { lip() == 1.0 }
        assertEquals(0.9, kit.currentMakeup()!!.eyeIntensity, 0.0)
        assertEquals(0.9, kit.currentMakeup()!!.makeupIntensity, 0.0)

        // Undo sets the lip and overall intensities to 0.
        panel.findViewById<View>(R.id.undo_button).performClick()
        waitFor { lip() == 0.0 }
        assertEquals(0.0, kit.currentMakeup()!!.makeupIntensity, 0.0)
    }

    /** A download that fails leaves the combination remote (tappable again), with the makeup unchanged. */
    @Test
    fun failedDownloadLeavesTheCombinationRemote() {
        val panel = openPanel()
        waitFor { lip() == 0.5 }
        // With the backend stopped, the download request cannot complete.
        backend.stop()
        tap(panel, "Glam")
        waitFor { item(panel, "glam")?.state == BundleState.STATE_REMOTE }
        assertEquals(BundleState.STATE_REMOTE, item(panel, "glam")?.state)
        assertFalse(File(panel.context.filesDir, "makeup/glam.json").exists())
        assertEquals(0.5, lip()!!, 0.0)
        // A fresh backend is started so that tearDown stops a running one, as in the other tests.
        backend = LocalBackend.start()
    }

    /** The combination picked last is put on again at the next start, not the default one. */
    @Test
    fun nextStartRestoresThePickedCombination() {
        val panel = openPanel()
        waitFor { lip() == 0.5 }
        tap(panel, "Sweet")
        waitFor { lip() == 0.8 }
        // Destroying the home and releasing the kit leaves nothing applied, so the next start has
        // to restore the pick itself.
        homes.removeAt(0).destroy()
        kit.release()
        assertNull(lip())

        // The new home puts "Sweet" back on (lip 0.8), not the default 0.5.
        openPanel()
        waitFor { lip() == 0.8 }
        assertEquals(0.8, lip()!!, 0.0)
    }
}
