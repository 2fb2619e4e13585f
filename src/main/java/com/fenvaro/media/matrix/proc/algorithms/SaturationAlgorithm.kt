/*
 * Saturation filter that sends the value plus one, so a stored 0 reaches native code as 1.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class SaturationAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_SATURATION) {

    fun setSaturation(state: Float) {
        value = state
        params.setFloat("saturation", state + 1f)
    }

    companion object

}
