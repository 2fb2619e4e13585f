/*
 * Exposure filter that stores the value and sends it unchanged as the exposure parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class ExposureAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_EXPOSURE) {

    fun setExposure(state: Float) {
        value = state
        params.setFloat("exposure", state)
    }

    companion object

}
