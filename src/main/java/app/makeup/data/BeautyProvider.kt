package app.makeup.data

import makeup.model.ModelAttributeSlider
import makeup.model.ModelAttributeToggle

/** The beauty panel's sliders: the face-shape ones and the skin ones, each at its starting value. */
interface BeautyProvider {
    fun getBeautyParams(): List<ModelAttributeSlider>

    fun getColorParams(): List<ModelAttributeToggle>
}
