/*
 * Forwards each Slider value change to MakeupEditFragment.onSliderChanged, passing along the
 * binding and valueRef given at construction.
 */
package app.makeup.ui

import com.google.android.material.slider.BaseOnChangeListener
import com.google.android.material.slider.Slider
import databinding.SliderBinding
import kotlin.jvm.internal.K_2

internal class SliderChangeListener(
    private val binding: SliderBinding, private val valueRef: K_2
) : BaseOnChangeListener<Slider> {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        MakeupEditFragment.onSliderChanged(this.binding, this.valueRef, slider, value, fromUser)
    }
}
