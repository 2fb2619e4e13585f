/*
 * Maps a 0–1 slider onto a color temperature between 3000 and 7000 and sends the bundle a signed
 * offset instead of the raw value. The neutral default of 0.5 corresponds to 5000.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putIntensity

class ColorTemperatureFilter(videoBaseComponent: VideoBaseComponent) :
    AdjustFilter(videoBaseComponent) {

    private val minTemperature = 3000.0f
    private val maxTemperature = 7000.0f

    override fun getDefaultValue(): Float = 0.5f

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_COLOR_TEMPERATURE

    override fun setIntensity(value: Float) {
        updateIntensity(value)
        // A value of 0.25 gives 3000 + 0.25 × 4000 = 4000.
        val temperature = minTemperature + value * (maxTemperature - minTemperature)
        // Intensity is the scaled offset of the temperature from 5000
        val realValue = when {
            temperature < 5000.0f -> 0.0002f * (temperature - 5000.0f)
            temperature == 5000.0f -> 0.0f
            else -> 0.0002f * (temperature - 5000.0f)
        }
        putIntensity(bundle, realValue)
        applyAdjust()
    }
}
