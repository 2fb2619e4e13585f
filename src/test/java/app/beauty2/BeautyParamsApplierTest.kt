/*
 * Drives the camera screen's beauty pipeline into the render kit singleton that every test here
 * shares. cameraApplier builds the home activity, finds the camera fragment as the nav host's
 * primary fragment and returns the controller it holds. The kit is released before each test and
 * the activity destroyed after it. The tests apply a look, shape sliders and an eye-shadow clear,
 * then read the values back from the kit's face-beauty effect and current makeup. A third test
 * checks that the kit's container holds at most one active prop, and that disabling and enabling
 * makeup drops it and then restores it.
 */
package app.beauty2

import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.faceunity.camera8.view.HomeActivity
import com.faceunity.fu_ui.view.CameraFragment
import com.fenvaro.assemble.R
import kit.EffectManager
import makeup.MakeupApplier
import makeup.MakeupDisabler
import makeup.MakeupEnabler
import makeup.model.BeautySettings
import makeup.model.DownloadInfo
import makeup.model.FilterSettings
import makeup.model.LookItem2
import makeup.model.MakeupSettings
import makeup.model.ModelAttributeSlider
import makeup.values.MakeupSubValue
import model.Color4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import outline.PresetFilter
import params.ActiveItem
import custombackground.CustomBackgroundFilter

@RunWith(RobolectricTestRunner::class)
class BeautyParamsApplierTest {
    private val kit = EffectManager.getInstance()
    /**
     * Kept so closeHome can destroy the activity; it stays null when a test never called
     * cameraApplier, which the ?. in closeHome allows.
     */
    private var home: ActivityController<HomeActivity>? = null

    @Before
    fun freshKit() {
        // The render kit is a process-wide singleton; an earlier test's effects are dropped.
        kit.release()
    }

    @After
    fun closeHome() {
        // The home's per-process setup is undone when it is destroyed.
        home?.destroy()
    }

    private fun cameraApplier(): BeautyParamsApplier {
        // setup() drives create, start and resume, so the nav host and the camera fragment exist
        // before they are looked up.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { this.home = it }.get()
        val host = home.findViewById<FragmentContainerView>(R.id.nav_host_fragment).getFragment<NavHostFragment>()
        // The cast assumes the camera fragment is the nav host's primary fragment at start; any
        // other start destination throws ClassCastException.
        val camera = host.childFragmentManager.primaryNavigationFragment as CameraFragment
        return camera.makeupSdkHolder.makeupSdkController
    }

    @Test
    fun cameraBindsTheBeautyEffectsAndALookReachesTheRenderKit() {
        val applier = cameraApplier()
        // The face-beauty effect must already exist after binding, or !! fails the test.
        val beauty = kit.getFaceBeauty()!!
        // Binding put the app's beauty defaults on the face-beauty effect.
        assertEquals(Pc.g_2.MODE3, beauty.propertyModes[Pc.f_2.MOUTH_INTENSITY])
        assertEquals(true, kit.switches["r"])

        val look = LookItem2("look").apply {
            makeupSettings = MakeupSettings(blur = 0.7, red = 0.3)
            beautySettings = BeautySettings(cheekV = 0.4, chin = 0.2)
            filter = FilterSettings("ziran1", 0.4)
            // The lip colour 0xFF336699 splits into the bytes 0x33, 0x66, 0x99 and 0xFF, which are
            // 51, 102, 153 and 255: the red, green, blue and alpha of the Color4 asserted below.
            downloadInfo = DownloadInfo(mapOf("makeup_intensity_lip" to 0.9, "makeup_lip_color" to 0xFF336699.toInt()))
        }
        val makeup = MakeupApplier(applier)
        makeup.applyLook(look)

        assertEquals("ziran1", beauty.getFilterName())
        assertEquals(0.4, beauty.getFilterIntensity(), 0.0)
        assertEquals(0.7, beauty.getBlurIntensity(), 0.0)
        assertEquals(0.3, beauty.getRedIntensity(), 0.0)
        assertEquals(0.4, beauty.getCheekVIntensity(), 0.0)
        assertEquals(0.2, beauty.getChinIntensity(), 0.0)
        // The look carries no mouth value, so 0.5 is what the effect already held from binding.
        assertEquals(0.5, beauty.getMouthIntensity(), 0.0)
        val engine = kit.currentMakeup()!!
        assertEquals(0.9, engine.lipIntensity, 0.0)
        assertEquals(Color4(51.0, 102.0, 153.0, 255.0), engine.lipColor)

        // A slider moves one shape value; an unknown slider key changes nothing.
        makeup.applyShapeIntensity(ModelAttributeSlider("cheek_v", 0, 0, 0, 0.9))
        // The unknown key is ignored, so cheek V still reads the 0.9 set by the line before.
        makeup.applyShapeIntensity(ModelAttributeSlider("no_such_slider", 0, 0, 0, 0.1))
        assertEquals(0.9, applier.getBeautyParams().getCheekVIntensity(), 0.0)

        // Releasing the makeup resets the renderer and the filter, skin and shape defaults.
        makeup.releaseMakeup()
        // After the release the filter is back to origin, blur and lip intensity are 0, and the
        // item parameter map is empty.
        assertEquals("origin", beauty.getFilterName())
        assertEquals(0.0, beauty.getBlurIntensity(), 0.0)
        assertEquals(0.0, engine.lipIntensity, 0.0)
        assertTrue(applier.getItemParams()!!.isEmpty())
    }

    @Test
    fun clearingEyeShadowDropsTheEyeValuesAndKeepsTheEyeLiner() {
        val applier = cameraApplier()
        MakeupApplier(applier).applyLook(LookItem2().apply {
            downloadInfo = DownloadInfo(mapOf("makeup_intensity_eye" to 0.8, "makeup_intensity_eyeLiner" to 0.6))
        })
        // Clears only the eye-shadow group; the look's eyeliner value must come through unchanged.
        applier.applyRenderParams(MakeupSubValue("none", "eye_shadow", mapOf("clear_eye_shadow" to true), true))

        val engine = kit.currentMakeup()!!
        assertEquals(0.0, engine.eyeIntensity, 0.0)
        assertEquals(0.6, engine.eyeLinerIntensity, 0.0)
        // Of the two downloaded keys, only the eyeliner one stays in the item parameters.
        assertEquals(setOf("makeup_intensity_eyeLiner"), applier.getItemParams()!!.keys)
    }

    @Test
    fun activePropIsReplacedClearedAndReplayedAfterTheKitIsReleased() {
        val applier = cameraApplier()
        val outline = ActiveItem.OutlineParams(1.0, 0.5, 0.0, 3.0, 2.0)
        applier.setActiveItem(ActiveItem(ActiveItem.Type.OUTLINE_BACKGROUND, "effect/outline.bundle", outline))
        // The second call replaces the outline prop rather than adding to it; the container's
        // bundle is a fixed segmentation path, not the ignored.bundle passed in.
        applier.setActiveItem(ActiveItem(ActiveItem.Type.CUSTOM_BACKGROUND, "ignored.bundle"))
        // props is read once and checked again after every later change, so it must reflect the
        // container's current contents.
        val props = kit.getPropContainer().props
        assertEquals(1, props.size)
        assertTrue(props[0] is CustomBackgroundFilter)
        assertEquals("effect/segment/bg_segment.bundle", props[0].bundle.path)

        applier.setActiveItem(ActiveItem(ActiveItem.Type.OUTLINE_BACKGROUND, "effect/outline.bundle", outline))
        // Setting the outline again swaps the prop back; the line_size of 3.0 is the fourth
        // OutlineParams value.
        assertEquals(3.0, (props[0] as PresetFilter).buildParams()["line_size"])

        // Disabling makeup releases the kit's effects; enabling binds them again with the prop.
        MakeupDisabler(applier).disable()
        assertNull(kit.getFaceBeauty())
        assertTrue(props.isEmpty())
        MakeupEnabler(applier).enable()
        assertFalse(kit.getFaceBeauty() == null)
        assertEquals(1, props.size)
        // The prop replayed after enabling is the outline, the last one set.
        assertTrue(props[0] is PresetFilter)

        // null clears the active prop and leaves the container empty.
        applier.setActiveItem(null)
        assertTrue(props.isEmpty())
    }
}
