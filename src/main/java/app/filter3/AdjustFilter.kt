/*
 * Base class for one image adjustment tied to a video component. It stores the slider intensity
 * and a CoBundle of parameters, and pushes that bundle to the component under the type the
 * subclass names. updateIntensity only records the raw value. Subclasses call it first and then
 * write their own mapped parameters, so getIntensity always returns the unmapped input.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.CoBundle
import com.fenvaro.media.matrix.editor_v2.data.putIntensity

abstract class AdjustFilter(private val component: VideoBaseComponent) {

    val bundle = CoBundle()
    /**
     * This starts at 0.5 regardless of getDefaultValue, until a setter runs.
     */
    private var intensity = 0.5f

    fun getIntensity(): Float = intensity

    fun updateIntensity(value: Float) { intensity = value }

    /**
     * In this default path, the raw value goes into the bundle unchanged before it is applied.
     */
    open fun setIntensity(value: Float) {
        intensity = value
        putIntensity(bundle, value)
        applyAdjust()
    }

    /**
     * The whole bundle is sent each time, so every parameter written earlier goes along with it.
     */
    fun applyAdjust() {
        component.setAdjustFilter(getAdjustType(), bundle)
    }

    abstract fun getDefaultValue(): Float

    abstract fun getAdjustType(): AdjustType

    open fun getInitialIntensity(): Float = getDefaultValue()

    open fun getMaxValue(): Float {
        TODO()
    }
    open fun getMinValue(): Float {
        TODO()
    }
}
