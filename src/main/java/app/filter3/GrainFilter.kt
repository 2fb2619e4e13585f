/*
 * Controls grain through two bundle keys, "grain_amount" and "grain_size", rather than the generic
 * intensity key. Any setter that writes a key pushes the bundle right away.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

class GrainFilter(videoBaseComponent: VideoBaseComponent) : AdjustFilter(videoBaseComponent) {
    override fun getDefaultValue(): Float = AdjustType.ADJUST_GRAIN.default

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_GRAIN

    /**
     * The same value goes to both amount and size. Each setter applies on its own, so this one
     * call pushes the bundle three times.
     */
    override fun setIntensity(value: Float) {
        updateIntensity(value)
        setGrainAmount(value)
        setGrainSize(value)
        applyAdjust()
    }

    /**
     * This returns 0 when the key has never been written.
     */
    fun getGrainAmount(): Float = bundle.getFloat("grain_amount") ?: 0.0f

    fun getGrainSize(): Float = bundle.getFloat("grain_size") ?: 0.0f

    fun setGrainAmount(amount: Float) {
        bundle.putFloat("grain_amount", amount)
        applyAdjust()
    }

    fun setGrainSize(size: Float) {
        bundle.putFloat("grain_size", size)
        applyAdjust()
    }

    /**
     * Writes both keys and applies once, unlike setting them one after another.
     */
    fun setGrainAmountAndSize(amount: Float, size: Float) {
        bundle.putFloat("grain_amount", amount)
        bundle.putFloat("grain_size", size)
        applyAdjust()
    }
}
