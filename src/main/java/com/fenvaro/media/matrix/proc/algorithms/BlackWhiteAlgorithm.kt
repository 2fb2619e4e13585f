/*
 * Black-and-white filter that stores the intensity in value and sends it unchanged as the
 * intensity parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class BlackWhiteAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_BLACK_WHITE) {

    fun setIntensity(state: Float) {
        value = state
        params.setFloat("intensity", state)
    }

    companion object

}
