/*
 * Colour temperature filter that stores the value and forwards it unchanged; init sets value to 0,
 * the same as its default.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class ColorTemperatureAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_COLOR_TEMPERATURE) {

    init {
        value = 0f
    }

    fun setTemperature(state: Float) {
        value = state
        params.setFloat("temperature", state)
    }

    companion object

}
