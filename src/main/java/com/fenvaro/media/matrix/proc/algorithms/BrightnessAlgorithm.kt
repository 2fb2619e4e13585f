/*
 * Brightness filter; setBrightness stores the raw value but sends one fifth of it, so 1.0 reaches
 * native code as 0.2.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class BrightnessAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_BRIGHTNESS) {

    fun setBrightness(state: Float) {
        value = state
        params.setFloat("brightness", state * 0.2f)
    }

    companion object

}
