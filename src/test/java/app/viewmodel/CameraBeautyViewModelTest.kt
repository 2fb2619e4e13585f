package app.viewmodel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.makeup.MakeupSelection
import armask.ArMaskFilter
import com.faceunity.camera8.view.HomeActivity
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import kit.EffectManager
import makeup.model.BeautyParamItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The camera's view model, as the camera home builds it, puts its panels' picks on the render kit. */
@RunWith(RobolectricTestRunner::class)
class CameraBeautyViewModelTest {
    private val kit = EffectManager.getInstance()
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun freshKit() {
        kit.release()
        // The view model factory of an earlier test's app would hand out that app's render repository.
        testing.Singletons.resetViewModelFactory()
    }

    @After
    fun closeHome() {
        home.destroy()
    }

    private fun cameraViewModel(): CameraViewModel {
        // Without the makeup panel's first-start combination, so that the picks here start from none.
        RuntimeEnvironment.getApplication().getSharedPreferences("makeup_style", 0).edit()
            .putBoolean("apply_default", false).commit()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        return ViewModelProvider(home.get()).get(CameraViewModel::class.java)
    }

    private fun slider(items: List<Any>, key: String) = items.map { it as BeautyParamItem }.first { it.key == key }

    @Test
    fun filterSkinShapeAndStickerReachTheRenderKit() {
        val model = cameraViewModel()
        val beauty = kit.getFaceBeauty()!!

        model.setSliderValue("ziran1", 0.6)
        assertEquals("ziran1", beauty.getFilterName())
        assertEquals(0.6, beauty.getFilterIntensity(), 0.0)
        // Only the filter that is on is taken off.
        model.removeFilter("ziran2", "filter")
        assertEquals("ziran1", beauty.getFilterName())
        model.removeFilter("ziran1", "filter")
        assertEquals("origin", beauty.getFilterName())

        // With nothing to undo, undo changes nothing.
        model.undo()
        model.setFilterIntensity("blur_level", 0.7)
        model.setFilterValue("cheek_v", 0.4)
        assertEquals(0.7, beauty.getBlurIntensity(), 0.0)
        assertEquals(0.4, beauty.getCheekVIntensity(), 0.0)
        // Undo takes back the last change only; redo does it again.
        model.undo()
        assertEquals(0.0, beauty.getCheekVIntensity(), 0.0)
        assertEquals(0.7, beauty.getBlurIntensity(), 0.0)
        model.redo()
        assertEquals(0.4, beauty.getCheekVIntensity(), 0.0)
        // The panels' lists are the presets' 26 shape and 8 skin sliders, holding the values set.
        assertEquals(26, model.beautyItems.size)
        assertEquals(8, model.subItems.size)
        assertEquals(0.4, slider(model.beautyItems, "cheek_v").value, 0.0)
        assertEquals(0.7, slider(model.subItems, "blur_level").value, 0.0)
        // Reset puts every slider back at its preset start (two-sided ones at 0.5).
        model.setFilterValue("intensity_chin", 0.9)
        model.resetAll()
        assertEquals(0.0, slider(model.beautyItems, "cheek_v").value, 0.0)
        assertEquals(0.5, slider(model.beautyItems, "intensity_chin").value, 0.0)
        assertEquals(0.5, beauty.getChinIntensity(), 0.0)
        assertEquals(0.0, beauty.getBlurIntensity(), 0.0)

        model.applySticker(home.get(), StickerBean(7, "hot", "ar", "mask.bundle", "mask.png", false, 0))
        val props = kit.getPropContainer().props
        assertEquals(1, props.size)
        assertTrue(props[0] is ArMaskFilter)
        assertTrue(props[0].bundle.path.endsWith("sticker/mask.bundle"))
        assertEquals(props[0], (model.uiState.value as BeautyViewModel.UiState.EffectState).filter)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
        assertTrue(model.uiState.value is BeautyViewModel.UiState.StickerState)

        model.clearSticker()
        assertTrue(props.isEmpty())
        assertNull((model.uiState.value as BeautyViewModel.UiState.EffectState).filter)
    }

    @Test
    fun combinationStrengthFollowsItsSliderAndResetTakesTheMakeupOff() {
        val model = cameraViewModel()
        val look = MakeupSelection("look1", 0.8, params = mapOf("makeup_intensity_lip" to 0.9))
        var cleaned: Boolean? = null
        model.applyMakeupCombination(look) { isCleaned, _ -> cleaned = isCleaned }
        val engine = kit.currentMakeup()!!
        val beauty = kit.getFaceBeauty()!!
        assertEquals(false, cleaned)
        assertEquals(0.9, engine.lipIntensity, 0.0)
        assertEquals(0.8, engine.makeupIntensity, 0.0)
        assertEquals("look1", beauty.getFilterName())

        // The combination's own slider sets its filter's and its makeup's strength and gives a new selection.
        model.setSliderValue("look1", 0.3)
        assertEquals(0.3, engine.makeupIntensity, 0.0)
        assertEquals(0.3, beauty.getFilterIntensity(), 0.0)
        assertEquals(0.3, model.combination.value!!.intensity, 0.0)

        // A saved one replaces the first one's makeup and brings no filter: the original image.
        model.applyMakeupCombination(MakeupSelection("mine", 0.5, isCustom = true)) { isCleaned, _ -> cleaned = isCleaned }
        assertEquals(true, cleaned)
        assertEquals(0.0, engine.lipIntensity, 0.0)
        assertEquals(mapOf<String, Any>("makeup_intensity" to 0.5), model.currentMakeupParams)
        assertEquals("origin", beauty.getFilterName())

        model.resetCombination()
        assertNull(model.combination.value)
        assertEquals(0.0, engine.makeupIntensity, 0.0)
        assertTrue(model.currentMakeupParams.isEmpty())
    }
}
