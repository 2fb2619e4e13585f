/*
 * Contrast filter that sends the value plus one, so a stored 0 reaches native code as 1.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class ContrastAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_CONTRAST) {

    fun setContrast(state: Float) {
        value = state
        params.setFloat("contrast", state + 1f)
    }

    companion object

}
