/*
 * Hue filter that stores the value and sends it as hueAdjust through its own Params, not the
 * inherited params.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class HueAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_HUE) {

    val hueParams = Params(nativeHandle)

    fun setHue(state: Float) {
        value = state
        hueParams.setFloat("hueAdjust", state)
    }

    companion object

}
