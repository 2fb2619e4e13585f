/*
 * Sharpness filter that stores the value and sends it unchanged as the sharpness parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class SharpnessAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_SHARPNESS) {

    fun setSharpness(state: Float) {
        value = state
        params.setFloat("sharpness", state)
    }

    companion object

}
