/*
 * Vibrance filter that stores the value and sends it as vibrance; adding 0f leaves it as it is.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class VibranceAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_VIBRANCE) {

    fun setVibrance(state: Float) {
        value = state
        params.setFloat("vibrance", state + 0f)
    }

    companion object

}
