/*
 * Checks that ColorTemperatureFilter and GrainFilter, each built on a video component of a fresh
 * AVEngine, return from getIntensity the value last given to setIntensity.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorTemperatureFilterTest {

    /** The slider is restored from getIntensity, so it reads back the value last set. */
    @Test
    fun setIntensityIsReadBackForTheSlider() {
        val filter = ColorTemperatureFilter(VideoBaseComponent(AVEngine(), "clip.mp4"))
        filter.setIntensity(0.25f)
        // The zero delta demands an exact match, which holds because 0.25 is exactly representable
        // as a float.
        assertEquals(0.25f, filter.getIntensity(), 0f)
    }

    @Test
    fun grainIntensityIsReadBackForTheSlider() {
        val filter = GrainFilter(VideoBaseComponent(AVEngine(), "clip.mp4"))
        filter.setIntensity(0.25f)
        assertEquals(0.25f, filter.getIntensity(), 0f)
    }
}
